/*
 * Type that ScheduleDaoImpl implements; it declares no methods.
 */
package app.database.schedule;

public interface ScheduleDao {
}
