/*
 * Supplies the SQL that deletes NotificationIsScheduled rows by notificationId; the DAO binds its
 * one placeholder at index 1.
 */
package app.database.schedule;

import b.p.m;
import b.p.p;

public class ScheduleDeleteQuery extends p {
  public ScheduleDeleteQuery(ScheduleDaoImpl scheduleDaoImpl, m database) {
    super(database);
  }

  @Override
  public String c() {
    return "DELETE FROM NotificationIsScheduled WHERE notificationId = ?";
  }
}
