/*
 * Supplies INSERT OR REPLACE SQL for NotificationIsScheduled and binds a ScheduleRow's
 * notificationId to placeholder 1 and jobId to placeholder 2. A row with an existing
 * notificationId replaces the stored jobId.
 */
package app.database.schedule;

import b.p.m;

public class ScheduleInsertAdapter extends b.p.b_2<ScheduleRow> {
  public ScheduleInsertAdapter(ScheduleDaoImpl scheduleDaoImpl, m database) {
    super(database);
  }

  @Override
  public String c() {
    return "INSERT OR REPLACE INTO `NotificationIsScheduled`(`notificationId`,`jobId`) VALUES (?,?)";
  }

  @Override
  public void a(final b.q.a.d_2 statement, final ScheduleRow row) {
    statement.a(1, row.notificationId);
    statement.a(2, row.jobId);
  }
}
