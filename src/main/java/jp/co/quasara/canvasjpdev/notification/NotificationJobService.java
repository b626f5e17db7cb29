/*
 * Runs when a scheduled notification job fires: it rebuilds the notification settings from the
 * job's extras and posts a notification whose tap opens MainActivity. It then deletes the stored
 * row for that notification id and, when the settings give a next date, schedules the same
 * settings again. All of this happens synchronously inside onStartJob.
 */
package jp.co.quasara.canvasjpdev.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import b.g.a.h;
import b.g.a.l;
import b.m.g_2;
import b.m.t;

import app.notification.NotificationConfig;
import app.database.DatabaseBuilder;
import app.database.schedule.ScheduleDaoImpl;

import scheduling.jobs.NotificationScheduler;

import java.util.Date;

import jp.co.quasara.canvasjpdev.MainActivity;
import jp.co.quasara.paletteparade.R;

public class NotificationJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // The channel, text, priority, id and next date used below are all read from the config
        // built from these persisted extras.
        PersistableBundle extras = params.getExtras();
        NotificationConfig config = new NotificationConfig(extras);

        Context context = getApplicationContext();
        h builder = new h(context, config.channelId);
        builder.N.icon = R.mipmap.ic_stat_notification;
        builder.c(config.title);
        builder.b(config.message);
        builder.l = config.priority;
        builder.a(true);

        // Creates the NotificationChannel, only on API 26+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating a channel with an existing id keeps that channel's original importance,
            // so a new config.importance only takes effect for a channelId not created before.
            NotificationChannel channel = new NotificationChannel(config.channelId, config.channelName, config.importance);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        Intent contentIntent = new Intent(context, MainActivity.class);
        contentIntent.putExtra("openNotificationIdentifier", config.notificationId);
        // If MainActivity is already on top, it receives this intent through onNewIntent instead
        // of starting a new instance.
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(contentIntent);
        // The notification id is the request code, so each notification keeps its own pending
        // intent and opens the app with its own id.
        PendingIntent contentPendingIntent = stackBuilder.getPendingIntent(config.notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.f = contentPendingIntent;

        // Show the notification unless the app is in the foreground
        if (t.a.g.b_4 != g_2.b_2.RESUMED) {
            l notificationManagerCompat = new l(context);
            int notificationId = config.notificationId;
            Notification notification = builder.a();
            Bundle notificationExtras = notification.extras;
            // When the built notification's extras set the side-channel flag, it is handed to
            // a(...) as a record of package name, id and notification, and anything under that id
            // is cancelled. Otherwise it is posted under the id with a null tag.
            boolean useSideChannel = notificationExtras != null && notificationExtras.getBoolean("android.support.useSideChannel");
            if (useSideChannel) {
                notificationManagerCompat.a(new l.a_2(notificationManagerCompat.f.getPackageName(), notificationId, null, notification));
                notificationManagerCompat.g.cancel(null, notificationId);
            } else {
                notificationManagerCompat.g.notify(null, notificationId, notification);
            }
        }

        // Remove a record of it from RoomDatabase
        DatabaseBuilder.NOTIFICATION.buildAndWait(context, database -> ((ScheduleDaoImpl) database.notificationDao()).deleteByNotificationId(config.notificationId));

        // Passing false means the system will not retry this run.
        jobFinished(params, false);

        // Re-register a new notification if necessary
        Date date = config.getNextDate();
        // A null next date marks a one-off notification, so nothing is rescheduled.
        if (date != null) {
            // The same config object is reused, so the id, channel and text carry over to the next
            // run.
            config.schedule.setTime(date);
            NotificationScheduler.schedule(context, config);
        }

        // False tells the system that no work is still running after this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returns false so that a stopped job is not rescheduled.
        return false;
    }
}
