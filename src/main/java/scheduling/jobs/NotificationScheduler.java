/*
 * Turns a NotificationConfig into a delayed NotificationJobService job and records its job id
 * against the notification id in the NOTIFICATION database. All the work runs inside the
 * buildAndWait callback in a fixed order. First, jobs recorded for the same notification id are
 * cancelled. Then the lowest free job id is chosen, and the config is packed into the job's
 * extras. A row is inserted only if scheduling succeeds.
 */
package scheduling.jobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import app.bridge.JobIdComparator;
import app.database.DatabaseBuilder;
import app.database.schedule.ScheduleDaoImpl;
import app.database.schedule.ScheduleRow;
import app.notification.NotificationConfig;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.quasara.canvasjpdev.notification.NotificationJobService;

/**
 * Schedules a notification as a NotificationJobService job and records its job id, replacing any
 * job recorded for the same notification id.
 */
public final class NotificationScheduler {

    private NotificationScheduler() {
    }

    @SuppressWarnings("unchecked")
    public static void schedule(final Context context, final NotificationConfig config) {
        final JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        DatabaseBuilder.NOTIFICATION.buildAndWait(context, database -> {
            final ScheduleDaoImpl dao = (ScheduleDaoImpl) database.notificationDao();
            // Cancelling before getAllPendingJobs is read frees those ids, so a rescheduled
            // notification can take its old id back.
            for (final ScheduleRow row : dao.findByNotificationId(config.notificationId)) {
                scheduler.cancel(row.jobId);
            }

            // The lowest id from 0 up that no pending job uses.
            final List<JobInfo> pending = new ArrayList<>(scheduler.getAllPendingJobs());
            // The scan needs the ids in ascending order. With ids 0, 1 and 3, the candidate steps
            // from 0 to 1 to 2, then 3 does not match, giving 2. In the order 1, 0, it would stop
            // at 1, which is taken.
            pending.sort(new JobIdComparator());
            int jobId = 0;
            for (final JobInfo job : pending) {
                if (job.getId() == jobId) {
                    jobId++;
                }
            }

            // getDelayMillis moves a past schedule to its next date, so it runs before the date is read.
            final long delayMillis = Math.max(0L, config.getDelayMillis());
            final PersistableBundle extras = new PersistableBundle();
            extras.putInt("notificationId", config.notificationId);
            extras.putString("channelId", config.channelId);
            extras.putString("channelName", config.channelName);
            extras.putString("title", config.title);
            extras.putString("message", config.message);
            extras.putInt("importance", config.importance);
            extras.putInt("priority", config.priority);
            extras.putLong("date", config.schedule.getTimeInMillis());
            extras.putInt("repeats", config.repeat.id);
            final JobInfo job = new JobInfo.Builder(jobId, new ComponentName(context, NotificationJobService.class))
                    .setMinimumLatency(delayMillis)
                    .setExtras(extras)
                    .build();
            // On failure it logs and returns without inserting. No row then points at an
            // unscheduled job, and the jobs cancelled above stay cancelled.
            if (scheduler.schedule(job) != JobScheduler.RESULT_SUCCESS) {
                AppUtils.logError("[NotificationScheduler] job " + jobId + " for notification " + config.notificationId + " was not scheduled.");
                return;
            }

            // The row links notificationId to jobId, so the next call for the same notification
            // can find and cancel this job.
            final ScheduleRow row = new ScheduleRow();
            row.notificationId = config.notificationId;
            row.jobId = jobId;
            dao.insert(row);
        });
    }
}
