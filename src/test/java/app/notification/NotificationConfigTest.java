/*
 * Tests two behaviours under Robolectric: how NotificationConfig works out the next date of a
 * repeating schedule, and that the notification database refuses a file whose table differs from
 * the one it expects. config() builds each config from a bundle that holds a fixed local schedule
 * and a repeat id. next() asks for the next date and checks that it falls after now, within a
 * window, at 09:00. The database test writes its own file first and expects build to throw.
 */
package app.notification;

import android.database.sqlite.SQLiteDatabase;
import android.os.PersistableBundle;

import app.database.DatabaseBuilder;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NotificationConfigTest {

    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000, used to turn a day count into a window of
     * time.
     */
    private static final long DAY = 86_400_000L;

    /** Tuesday 10 March 2020, 09:00 in the device zone. */
    private static NotificationConfig config(RepeatInterval repeat) {
        final Calendar schedule = Calendar.getInstance();
        // The milliseconds field keeps the value that getInstance gave it; next() checks only the
        // hour and the minute.
        schedule.set(2020, Calendar.MARCH, 10, 9, 0, 0);
        final PersistableBundle bundle = new PersistableBundle();
        // The schedule goes in as epoch milliseconds under "date", with the interval's id under
        // "repeats".
        bundle.putLong("date", schedule.getTimeInMillis());
        bundle.putInt("repeats", repeat.id);
        return new NotificationConfig(bundle);
    }

    /** The next date after now, at most maxDays ahead, as a calendar; checks it keeps 09:00. */
    private static Calendar next(RepeatInterval repeat, long maxDays) {
        final long now = System.currentTimeMillis();
        final Date date = config(repeat).getNextDate();
        // The date must be strictly after now and no more than maxDays later; for Weekly with 14
        // that is 1,209,600,000 ms. The message names the interval and the date if the check
        // fails.
        assertTrue(repeat + " " + date, date.getTime() > now && date.getTime() <= now + maxDays * DAY);
        final Calendar next = Calendar.getInstance();
        next.setTime(date);
        // The schedule is 09:00 local time, so each repeat step must land on 09:00 again in the
        // device zone.
        assertEquals(9, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, next.get(Calendar.MINUTE));
        return next;
    }

    @Test
    public void nextDateIsOneRepeatStepAfterToday() {
        assertNull(config(RepeatInterval.None).getNextDate());
        next(RepeatInterval.Daily, 2);
        // 10 March 2020 was a Tuesday, so a weekly step keeps that weekday. Monthly keeps day 10,
        // and 62 days covers two months.
        assertEquals(Calendar.TUESDAY, next(RepeatInterval.Weekly, 14).get(Calendar.DAY_OF_WEEK));
        assertEquals(10, next(RepeatInterval.Monthly, 62).get(Calendar.DAY_OF_MONTH));
        // 732 days is two years of 366 days.
        final Calendar yearly = next(RepeatInterval.Yearly, 732);
        assertEquals(Calendar.MARCH, yearly.get(Calendar.MONTH));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, yearly.get(Calendar.YEAR));
    }

    @Test
    public void aDatabaseWhoseTableDiffersIsRefused() {
        // Creates the file at the app's "notification" database path before the builder opens it.
        final SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("notification"), null);
        file.execSQL("CREATE TABLE NotificationIsScheduled (notificationId INTEGER NOT NULL PRIMARY KEY, jobId TEXT)");
        file.setVersion(1);
        file.close();
        try {
            DatabaseBuilder.NOTIFICATION.build(RuntimeEnvironment.getApplication());
            // Reaching this line means the builder accepted the differing file.
            fail();
        } catch (IllegalStateException e) {
            // The message must show the table as it was found, including the nullable TEXT jobId
            // column.
            assertTrue(e.getMessage(), e.getMessage().contains("Found:\nTableInfo{name='NotificationIsScheduled'"));
            assertTrue(e.getMessage(), e.getMessage().contains("name='jobId', type='TEXT', notNull=false"));
        }
    }
}
