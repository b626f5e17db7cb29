/*
 * Reads and writes NotificationIsScheduled rows as ScheduleRow objects over the database given at
 * construction. Reads run a bound SQL statement and map every cursor row, looking up the
 * notificationId and jobId column indices once. Writes go through the insert adapter or the shared
 * delete statement, each between database.c() and f(). l() is called only when the write did not
 * throw.
 */
package app.database.schedule;

import android.database.Cursor;

import b.a.a.z;
import b.p.m;
import b.p.o;
import b.p.p;
import b.q.a.a.g_2;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleDaoImpl implements ScheduleDao {
  public final m database;

  public final b.p.b_2 insertionAdapter;

  public final p deleteQuery;

  public ScheduleDaoImpl(final m database) {
    this.database = database;
    this.insertionAdapter = new ScheduleInsertAdapter(this, database);
    this.deleteQuery = new ScheduleDeleteQuery(this, database);
  }

  /**
   * notificationId is the table's primary key, so the list holds at most one row; an unknown id
   * gives an empty list.
   */
  public List<ScheduleRow> findByNotificationId(final int notificationId) {
    final String _sql = "SELECT * FROM NotificationIsScheduled WHERE notificationId = ?";

    final o _statement = o.a(_sql, 1);

    // SQL parameter indices start at 1, matching the single ? in the query.
    int _argIndex = 1;

    _statement.g[_argIndex] = o.LONG;
    _statement.c[_argIndex] = notificationId;

    this.database.b();

    final Cursor _cursor = b.p.b.a_2.a(this.database, _statement, false);

    try {
      final int _cursorIndexOfNotificationId = z.a(_cursor, "notificationId");
      final int _cursorIndexOfJobId = z.a(_cursor, "jobId");
      final List<ScheduleRow> _result = new ArrayList<ScheduleRow>(_cursor.getCount());

      while (_cursor.moveToNext()) {
        final ScheduleRow _item = new ScheduleRow();
        _item.notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.jobId = _cursor.getInt(_cursorIndexOfJobId);
        _result.add(_item);
      }

      return _result;
    } finally {
      // The cursor and the statement are both released in finally, including when mapping a row
      // throws.
      _cursor.close();
      _statement.b();
    }
  }

  public List<ScheduleRow> getAll() {
    final String _sql = "SELECT * FROM NotificationIsScheduled";

    final o _statement = o.a(_sql, 0);

    this.database.b();

    final Cursor _cursor = b.p.b.a_2.a(this.database, _statement, false);

    try {
      final int _cursorIndexOfNotificationId = z.a(_cursor, "notificationId");
      final int _cursorIndexOfJobId = z.a(_cursor, "jobId");
      final List<ScheduleRow> _result = new ArrayList<ScheduleRow>(_cursor.getCount());

      while (_cursor.moveToNext()) {
        final ScheduleRow _item = new ScheduleRow();
        _item.notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.jobId = _cursor.getInt(_cursorIndexOfJobId);
        _result.add(_item);
      }

      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  /**
   * An existing notificationId has its jobId replaced, because the adapter's SQL is INSERT OR
   * REPLACE. l() is skipped if b(row) throws, while f() runs in every case.
   */
  public void insert(final ScheduleRow row) {
    this.database.b();
    this.database.c();
    try {
      this.insertionAdapter.b(row);
      this.database.l();
    } finally {
      this.database.f();
    }
  }

  /**
   * Deleting an id that has no row affects zero rows and raises no error.
   */
  public void deleteByNotificationId(final int notificationId) {
    this.database.b();
    final b.q.a.d_2 _stmt = this.deleteQuery.a();

    int _argIndex = 1;

    _stmt.a(_argIndex, notificationId);
    this.database.c();

    final g_2 statement = (g_2) _stmt;
    try {
      statement.b.executeUpdateDelete();
      this.database.l();
    } finally {
      this.database.f();
      // 取得したステートメントを解放する
      final p deleteQuery = this.deleteQuery;
      if (_stmt == deleteQuery.c) {
        deleteQuery.a.set(false);
      }
    }
  }
}
