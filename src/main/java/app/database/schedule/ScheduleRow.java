/*
 * One NotificationIsScheduled row: the notificationId key and its jobId.
 */
package app.database.schedule;

public final class ScheduleRow {
  public int notificationId;

  public int jobId;
}
