/*
 * Exposes battery state to WebView script through three methods, each reading the current sticky
 * battery broadcast again instead of keeping a listener or any cached state.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.webkit.JavascriptInterface;

public class BatteryBridge {

    public Context context;

    public BatteryBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public float GetLevel() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and only returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        final Intent batteryStatus = this.context.registerReceiver(null, filter);
        final int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The result is a fraction, not a percentage: level 45 with scale 100 gives 0.45.
        return (float) level / (float) scale;
    }

    @JavascriptInterface
    public boolean IsCharging() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        final Intent batteryStatus = this.context.registerReceiver(null, filter);
        final int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    @JavascriptInterface
    public boolean IsFull() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        final Intent batteryStatus = this.context.registerReceiver(null, filter);
        final int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery reports BATTERY_STATUS_FULL, so IsCharging returns false for it while
        // IsFull returns true.
        return status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
