/*
 * Schedules local notifications from JSON sent by script. Reset first cancels every stored job and
 * deletes its schedule row in the notification database, then schedules the payload. Update only
 * schedules the payload on top of whatever already exists. Each payload entry becomes a
 * NotificationConfig that is handed to AppUtils.scheduleNotification.
 */
package app.bridge.misc;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.res.Resources;
import android.webkit.JavascriptInterface;

import app.database.DatabaseBuilder;
import app.database.schedule.ScheduleDao;
import app.database.schedule.ScheduleDaoImpl;
import app.database.schedule.ScheduleRow;
import app.notification.NotificationConfig;
import app.notification.RepeatInterval;
import app.util.AppUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class NotificationScheduler {

    public Context context;

    public Resources resources;

    public NotificationScheduler(Context context) {
        this.context = context;
        this.resources = this.context.getResources();
    }

    @JavascriptInterface
    public void Reset(String payload) {
        DatabaseBuilder.NOTIFICATION.buildAndWait(this.context, db -> {
            final ScheduleDao scheduleDao = db.notificationDao();
            final List<ScheduleRow> rows = ((ScheduleDaoImpl) scheduleDao).getAll();
            final int size = rows.size();
            // This return only leaves the database lambda. Reset still schedules the payload below
            // when nothing was stored.
            if (size <= 0) {
                return;
            }

            final JobScheduler scheduler = (JobScheduler) this.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            for (final ScheduleRow row : rows) {
                // The job is cancelled by its stored jobId, while the row is deleted by its
                // notificationId.
                scheduler.cancel(row.jobId);
                final ScheduleDao dao = db.notificationDao();
                ((ScheduleDaoImpl) dao).deleteByNotificationId(row.notificationId);
            }
        });

        this.scheduleNotifications(payload);
    }

    @JavascriptInterface
    public void Update(String payload) {
        this.scheduleNotifications(payload);
    }

    private void scheduleNotifications(String payload) {
        try {
            // The payload must be a JSON array. Anything else is logged by the outer catch, and
            // nothing is scheduled.
            final JSONArray array = new JSONArray(payload);
            final int length = array.length();
            for (int i = 0; i < length; ++i) {
                // This call sits outside the inner try, so an element that is not an object ends
                // the loop and later entries are skipped.
                final JSONObject object = array.getJSONObject(i);
                try {
                    // A missing or mistyped field skips only this entry; earlier and later entries
                    // are still scheduled.
                    final int identifier = object.getInt("identifier");
                    final long actionTimeUTC = object.getLong("actionTimeUTC");
                    final String title = object.getString("title");
                    final String message = object.getString("message");
                    final int repeatType = object.getInt("repeatType");

                    final NotificationConfig config = new NotificationConfig(this.resources);
                    config.notificationId = identifier;
                    config.title = title;
                    config.message = message;
                    // actionTimeUTC goes unchanged to setTimeInMillis, so it is read as
                    // milliseconds since the epoch.
                    config.schedule.setTimeInMillis(actionTimeUTC);

                    // Maps 0 to None, 1 to Daily, 2 to Weekly, 3 to Monthly and 4 to Yearly;
                    // repeatType 2, for example, gives Weekly. Any other value leaves
                    // config.repeat as NotificationConfig set it.
                    switch (repeatType) {
                        case 0: {
                            config.repeat = RepeatInterval.None;
                            break;
                        }
                        case 4: {
                            config.repeat = RepeatInterval.Yearly;
                            break;
                        }
                        case 3: {
                            config.repeat = RepeatInterval.Monthly;
                            break;
                        }
                        case 2: {
                            config.repeat = RepeatInterval.Weekly;
                            break;
                        }
                        case 1: {
                            config.repeat = RepeatInterval.Daily;
                            break;
                        }
                    }

                    AppUtils.scheduleNotification(this.context, config);
                } catch (final JSONException jsonException) {
                    AppUtils.logException(jsonException);
                }
            }
        } catch (final JSONException jsonException) {
            AppUtils.logException(jsonException);
        }
    }
}
