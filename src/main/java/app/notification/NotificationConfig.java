/*
 * Holds the settings of one scheduled notification and works out when it should fire next. One
 * constructor fills defaults from app resources, and the other restores the fields from a
 * PersistableBundle. getDelayMillis moves schedule into the current year, month, week or day
 * according to repeat, and replaces it with getNextDate() when that time has passed. Each call
 * therefore changes schedule, while getNextDate works only on a copy.
 */
package app.notification;

import android.app.NotificationManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.PersistableBundle;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.co.quasara.paletteparade.R;

public final class NotificationConfig {

    public int notificationId;
    public String channelId;
    public String channelName;
    public String title;
    public String message;
    public int importance;
    public int priority;
    public Calendar schedule;
    public RepeatInterval repeat;

    /**
     * Defaults: schedule is the current moment in UTC, with no repeat and priority 0;
     * notificationId keeps 0 and message stays null.
     */
    public NotificationConfig(Resources resources) {
        this.channelId = resources.getString(R.string.default_notification_channel_id);
        this.channelName = resources.getString(R.string.default_notification_channel_name);
        this.title = resources.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.importance = NotificationManager.IMPORTANCE_DEFAULT;
        } else {
            this.importance = NotificationManager.IMPORTANCE_DEFAULT;
        }
        this.priority = 0;
        this.repeat = RepeatInterval.None;
        this.schedule = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Returns the next occurrence after the current period, keeping the schedule's time of day, or
     * null for None. Fields read from now (default zone) are written into a copy that uses the
     * schedule's zone. Calendar is lenient by default, so overflow rolls over: Monthly in December
     * sets month 12, which becomes January of the next year, and Daily on the 31st becomes the 1st
     * of the next month.
     */
    public Date getNextDate() {
        final Calendar now = Calendar.getInstance(TimeZone.getDefault());
        final Calendar schedule = Calendar.getInstance(this.schedule.getTimeZone());
        schedule.setTimeInMillis(this.schedule.getTimeInMillis());
        switch (this.repeat) {
            case None:
                return null;
            case Yearly:
                // Yearly keeps the schedule's month and day and changes only the year, to next
                // year.
                schedule.set(Calendar.YEAR, now.get(Calendar.YEAR) + 1);
                return schedule.getTime();
            case Monthly:
                schedule.set(Calendar.YEAR, now.get(Calendar.YEAR));
                schedule.set(Calendar.MONTH, now.get(Calendar.MONTH) + 1);
                return schedule.getTime();
            case Weekly:
                schedule.set(Calendar.YEAR, now.get(Calendar.YEAR));
                schedule.set(Calendar.MONTH, now.get(Calendar.MONTH));
                schedule.set(Calendar.WEEK_OF_MONTH, now.get(Calendar.WEEK_OF_MONTH) + 1);
                return schedule.getTime();
            case Daily:
                schedule.set(Calendar.YEAR, now.get(Calendar.YEAR));
                schedule.set(Calendar.MONTH, now.get(Calendar.MONTH));
                schedule.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) + 1);
                return schedule.getTime();
        }
        return null;
    }

    /**
     * ジョブの実行の予約までの時間をミリ秒単位で返します。
     * 予定時刻が過ぎている場合は、次の繰り返しの時刻までの時間を返します。
     * @return delayMillis
     */
    public long getDelayMillis() {
        final Calendar now = Calendar.getInstance(TimeZone.getDefault());
        final long timeNow = now.getTimeInMillis();
        // None has no case, so a one-off schedule is left as it is. If that time has passed,
        // getNextDate returns null and the delay below is negative.
        switch (this.repeat) {
            case Yearly:
                this.schedule.set(Calendar.YEAR, now.get(Calendar.YEAR));
                break;
            case Monthly:
                this.schedule.set(Calendar.MONTH, now.get(Calendar.MONTH));
                this.schedule.set(Calendar.YEAR, now.get(Calendar.YEAR));
                break;
            case Weekly:
                this.schedule.set(Calendar.WEEK_OF_MONTH, now.get(Calendar.WEEK_OF_MONTH));
                this.schedule.set(Calendar.MONTH, now.get(Calendar.MONTH));
                this.schedule.set(Calendar.YEAR, now.get(Calendar.YEAR));
                break;
            case Daily:
                this.schedule.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
                this.schedule.set(Calendar.MONTH, now.get(Calendar.MONTH));
                this.schedule.set(Calendar.YEAR, now.get(Calendar.YEAR));
                break;
        }
        // Example, Daily with schedule at 08:00 and now at 10:00: schedule moves to today 08:00,
        // which has passed, so it becomes tomorrow 08:00 and the result is 22 hours, 79,200,000
        // ms.
        final long timeSchedule = this.schedule.getTimeInMillis();
        if (timeSchedule < timeNow) {
            final Date nextDate = getNextDate();
            if (nextDate != null) {
                this.schedule.setTime(nextDate);
                return this.schedule.getTimeInMillis() - timeNow;
            }
        }
        return timeSchedule - timeNow;
    }

    /**
     * Reads the keys notificationId, channelId, channelName, title, message, importance, priority,
     * date (epoch milliseconds) and repeats. Missing int keys read 0 and missing string keys read
     * null, and schedule uses the default time zone.
     */
    public NotificationConfig(PersistableBundle bundle) {
        this.notificationId = bundle.getInt("notificationId");
        this.channelId = bundle.getString("channelId");
        this.channelName = bundle.getString("channelName");
        this.title = bundle.getString("title");
        this.message = bundle.getString("message");
        this.importance = bundle.getInt("importance");
        this.priority = bundle.getInt("priority");
        this.schedule = Calendar.getInstance(TimeZone.getDefault());
        this.schedule.setTimeInMillis(bundle.getLong("date"));
        // A repeats value with no matching id keeps None; for example, 2 picks Weekly and 9 falls
        // back to None.
        final int repeatId = bundle.getInt("repeats");
        RepeatInterval repeat = RepeatInterval.None;
        for (final RepeatInterval interval : RepeatInterval.values()) {
            // 一致するidを持つ最初の要素が最終的に採用される
            if (interval.id == repeatId) {
                repeat = interval;
                break;
            }
        }
        this.repeat = repeat;
    }

}
