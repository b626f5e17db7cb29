/*
 * Tests the AndroidLocalNotification bridge, which feeds NotificationScheduler from the page,
 * together with JobRunner, which runs due jobs. Each test reads the pending jobs from the system
 * JobScheduler and the recorded notificationId:jobId rows from the database. The tests cover
 * scheduling from JSON entries, replacing an id, posting only while the app is in the background,
 * rescheduling a repeating entry, and Reset.
 */
package app.bridge.misc;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import app.database.DatabaseBuilder;
import app.database.schedule.ScheduleDaoImpl;
import app.database.schedule.ScheduleRow;

import java.util.ArrayList;
import java.util.List;

import jp.co.quasara.canvasjpdev.MainActivity;
import jp.co.quasara.canvasjpdev.TestApp;
import jp.co.quasara.canvasjpdev.host.JobRunner;
import jp.co.quasara.paletteparade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private final ActivityController<MainActivity> app = TestApp.start();
    private final NotificationScheduler bridge = TestApp.bridge(app.get(), "AndroidLocalNotification");
    private final ShadowNotificationManager posted = shadowOf(context.getSystemService(NotificationManager.class));

    private static String entry(int id, int repeatType) {
        // Each entry is due one hour ahead: the current time plus 3,600,000 ms.
        return "{\"identifier\":" + id + ",\"actionTimeUTC\":" + (System.currentTimeMillis() + 3_600_000L)
                + ",\"title\":\"title " + id + "\",\"message\":\"message " + id + "\",\"repeatType\":" + repeatType + "}";
    }

    private List<JobInfo> jobs() {
        return context.getSystemService(JobScheduler.class).getAllPendingJobs();
    }

    /** notificationId:jobId of each recorded row. */
    private List<String> rows() {
        final List<String> rows = new ArrayList<>();
        DatabaseBuilder.NOTIFICATION.buildAndWait(context, db -> {
            for (ScheduleRow row : ((ScheduleDaoImpl) db.notificationDao()).getAll()) {
                rows.add(row.notificationId + ":" + row.jobId);
            }
        });
        return rows;
    }

    @Test
    public void updateSchedulesAJobPerValidEntryAndLogsTheBadOne() {
        // The third entry has no actionTimeUTC. It is skipped and logged under CanvasApp, while
        // the other two each get a job.
        bridge.Update("[" + entry(1, 0) + "," + entry(2, 1) + ",{\"identifier\":3,\"title\":\"t\"}]");
        assertEquals(2, jobs().size());
        for (JobInfo job : jobs()) {
            assertTrue(rows().contains(job.getExtras().getInt("notificationId") + ":" + job.getId()));
            // The repeatType of each entry reaches the job as its "repeats" extra: 1 for id 2 and
            // 0 for id 1.
            assertEquals(job.getExtras().getInt("notificationId") == 2 ? 1 : 0, job.getExtras().getInt("repeats"));
        }
        assertEquals(2, rows().size());
        assertTrue(ShadowLog.getLogsForTag("CanvasApp").stream().anyMatch(log -> log.msg.contains("actionTimeUTC")));

        // An id scheduled again replaces its job.
        bridge.Update("[" + entry(2, 1) + "]");
        assertEquals(2, jobs().size());
        assertEquals(2, rows().size());
    }

    @Test
    public void dueJobsInTheBackgroundPostAndScheduleTheDailyOneAgain() {
        bridge.Update("[" + entry(1, 0) + "," + entry(2, 1) + "]");
        // Pausing and stopping the activity puts the app in the background, which posting
        // requires.
        app.pause().stop();
        // Both jobs are due at once because runDueJobs runs them regardless of their delay.
        assertEquals(2, JobRunner.runDueJobs(context));

        assertEquals(2, posted.size());
        final Notification notification = posted.getNotification(2);
        assertEquals(context.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals("title 2", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("message 2", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_stat_notification, notification.getSmallIcon().getResId());
        final Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping the notification opens MainActivity with the notification id under
        // openNotificationIdentifier.
        assertEquals(2, tap.getIntExtra("openNotificationIdentifier", -1));

        assertEquals(1, jobs().size());
        assertEquals(2, jobs().get(0).getExtras().getInt("notificationId"));
        assertTrue(jobs().get(0).getExtras().getLong("date") > System.currentTimeMillis());
        // Only id 2, whose repeatType is 1, is scheduled again, with a future date. The one-time
        // job for id 1 leaves neither a job nor a row.
        assertEquals(List.of("2:" + jobs().get(0).getId()), rows());
    }

    @Test
    public void nothingIsPostedWhileTheAppIsInFront() {
        bridge.Update("[" + entry(1, 0) + "]");
        assertEquals(1, JobRunner.runDueJobs(context));
        // With the activity resumed, the job runs but posts nothing, and no job remains
        // afterwards.
        assertEquals(0, posted.size());
        assertEquals(0, jobs().size());
    }

    @Test
    public void resetReplacesWhatWasScheduled() {
        bridge.Update("[" + entry(1, 0) + "," + entry(2, 0) + "]");
        bridge.Reset("[" + entry(3, 0) + "]");
        // Reset drops ids 1 and 2 and leaves only id 3, with one job and one row.
        assertEquals(1, jobs().size());
        assertEquals(3, jobs().get(0).getExtras().getInt("notificationId"));
        assertEquals(List.of("3:" + jobs().get(0).getId()), rows());
    }
}
