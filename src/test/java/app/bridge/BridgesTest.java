/*
 * Robolectric tests for the JavaScript bridges that MainActivity attaches, each fetched from a
 * freshly started activity through TestApp. They check effects the bridges leave behind:
 * SharedPreferences entries, log lines under the JavaScript, CrashReport and Attribution tags,
 * answers to sticky battery broadcasts, and the settings a VideoPlayer puts on its VideoView and
 * MediaPlayer.
 */
package app.bridge;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.VideoView;

import app.bridge.misc.AdjustEventBridge;
import app.bridge.misc.LogBridge;
import app.bridge.misc.UuidStore;
import app.video.VideoPlayer;

import jp.co.quasara.canvasjpdev.MainActivity;
import jp.co.quasara.canvasjpdev.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own started
     * activity.
     */
    private final MainActivity activity = TestApp.start().get();

    /**
     * True if any log entry under the tag contains the text. String.valueOf turns a null message
     * into "null" rather than throwing.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> String.valueOf(item.msg).contains(text));
    }

    @Test
    public void saveUuidStoresItEncryptedAndEmptyDeletesIt() {
        final UuidStore store = TestApp.bridge(activity, "AndroidSaveUUID");
        // The stored preference value must differ from the plain UUID, while getUuid still returns
        // the plain text. Saving "" removes the key, and getUuid then returns "".
        store.SaveUUID("uuid-1");
        final String stored = RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0).getString("canvas_device_id", null);
        assertNotEquals("uuid-1", stored);
        assertEquals("uuid-1", store.getUuid());
        store.SaveUUID("");
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0).contains("canvas_device_id"));
        assertEquals("", store.getUuid());
    }

    @Test
    public void logBridgeReachesTheCrashReporter() throws Exception {
        final LogBridge log = TestApp.bridge(activity, "AndroidLog");
        log.Log("hello");
        log.ReportError("main.js", "boom", "at f (main.js:3)");
        // The typed values are checked in their printed form. The boolean "TRUE" must show as
        // "sound = true", and the float "1.5" as "speed = 1.5".
        log.SetKey("stage", "int", "3");
        log.SetKey("speed", "float", "1.5");
        log.SetKey("sound", "boolean", "TRUE");
        log.SetKey("name", "string", "red");
        log.SetUserIdentifer(" user-9 ");
        c.c.a.c.Y.x().l.k_2.a(() -> { }).get();
        assertTrue(logged("JavaScript", "hello") && logged("CrashReport", "hello"));
        assertTrue(logged("CrashReport", "[JavaScript] main.js: boom"));
        assertTrue(logged("CrashReport", "stage = 3") && logged("CrashReport", "speed = 1.5"));
        assertTrue(logged("CrashReport", "sound = true") && logged("CrashReport", "name = red"));
        // The identifier " user-9 " must appear trimmed, as "user user-9".
        assertTrue(logged("CrashReport", "user user-9"));

        log.ForceCrash("main.js", "fatal", "");
        try {
            // The crash surfaces only when the main looper runs its queued work, so idle() must
            // throw. If it returns, fail() ends the test.
            shadowOf(Looper.getMainLooper()).idle();
            fail("ForceCrash must throw on the main thread");
        } catch (RuntimeException expected) {
            // The thrown RuntimeException wraps the cause whose message names the script file and
            // the message.
            assertTrue(expected.getCause().getMessage().contains("[JavaScript] main.js: fatal"));
        }
    }

    @Test
    public void batteryAnswersFromTheDeviceState() {
        final BatteryBridge battery = TestApp.bridge(activity, "AndroidBattery");
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // The level is EXTRA_LEVEL divided by EXTRA_SCALE: 45 / 100 gives 0.45.
        assertEquals(0.45f, battery.GetLevel(), 1e-6);
        assertTrue(battery.IsCharging());
        assertFalse(battery.IsFull());
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 100)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        // The later sticky broadcast replaces the first. With status FULL, IsCharging is false and
        // IsFull is true, so charging means only the CHARGING status.
        assertFalse(battery.IsCharging());
        assertTrue(battery.IsFull());
    }

    @Test
    public void addEventTracksItsToken() {
        TestApp.<AdjustEventBridge>bridge(activity, "AndroidAdjustEvent").AddEvent("tok123");
        // The token passed to AddEvent must appear in an Attribution log line as "trackEvent
        // tok123".
        assertTrue(logged("Attribution", "trackEvent tok123"));
    }

    @Test
    public void videoPlayerPlaysWithVolumeAndScaleWithoutLooping() {
        final VideoPlayer.VideoOptions options = new VideoPlayer.VideoOptions();
        options.videoView = new VideoView(activity);
        options.uri = Uri.parse("file:///sdcard/intro.mp4");
        options.volume = 0.3f;
        options.scale = 2f;
        new VideoPlayer(options);
        assertEquals("file:///sdcard/intro.mp4", shadowOf(options.videoView).getVideoURIString());
        assertEquals(2f, options.videoView.getScaleX(), 0f);
        final MediaPlayer player = new MediaPlayer();
        player.setLooping(true);
        // The test sets looping on, then fires the view's prepared listener by hand. The listener
        // must turn looping off and apply the 0.3 volume to the player.
        shadowOf(options.videoView).getOnPreparedListener().onPrepared(player);
        assertFalse(player.isLooping());
        assertEquals(0.3f, shadowOf(player).getLeftVolume(), 0f);
    }
}
