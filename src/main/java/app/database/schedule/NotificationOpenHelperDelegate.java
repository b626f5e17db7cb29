package app.database.schedule;

import android.database.Cursor;

import b.p.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.quasara.canvasjpdev.room.notification.NotificationDatabase_Impl;

public class NotificationOpenHelperDelegate extends n.a_2 {
  public final NotificationDatabase_Impl database;

  public NotificationOpenHelperDelegate(final NotificationDatabase_Impl database,
                                        final int version) {
    super(version);
    this.database = database;
  }

  /**
   * CREATE TABLE IF NOT EXISTS and INSERT OR REPLACE let a repeated call leave one table and a
   * single row with id 42 instead of failing.
   */
  @Override
  public void a(final b.q.a.b_2 _db) {
    ((b.q.a.a.b_2) _db).b.execSQL("CREATE TABLE IF NOT EXISTS `NotificationIsScheduled` (`notificationId` INTEGER NOT NULL, `jobId` INTEGER NOT NULL, PRIMARY KEY(`notificationId`))");
    final b.q.a.a.b_2 _frameworkDb = (b.q.a.a.b_2) _db;
    _frameworkDb.b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    _frameworkDb.b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1824a018a0087127299785b98ec6d925')");
  }

  @Override
  public void b(final b.q.a.b_2 _db) {
    ((b.q.a.a.b_2) _db).b.execSQL("DROP TABLE IF EXISTS `NotificationIsScheduled`");
  }

  /**
   * Trigger names are collected and the cursor is closed before any DROP runs, so no schema change
   * happens while the query is still being read. Triggers without the room_fts_content_sync_
   * prefix are left alone.
   */
  @Override
  public void d(final b.q.a.b_2 _db) {
    // FTS 同期用のトリガーを削除する
    final List<String> _triggerNames = new ArrayList<>();
    final b.q.a.a.b_2 _frameworkDb = (b.q.a.a.b_2) _db;
    final String _selectSql = "SELECT name FROM sqlite_master WHERE type = 'trigger'";
    final Cursor _cursor = _frameworkDb.b(_selectSql);
    try {
      while (_cursor.moveToNext()) {
        _triggerNames.add(_cursor.getString(0));
      }
    } finally {
      _cursor.close();
    }
    for (String _triggerName : _triggerNames) {
      if (_triggerName.startsWith("room_fts_content_sync_")) {
        _frameworkDb.b.execSQL("DROP TRIGGER IF EXISTS " + _triggerName);
      }
    }
  }

  @Override
  public void e(final b.q.a.b_2 _db) {
    final HashMap<String, b.p.b.b_2.a_2> _columnsNotificationIsScheduled = new HashMap<>(2);
    // Expected layout: notificationId is INTEGER, not null, primary-key position 1. jobId is
    // INTEGER, not null, position 0 (not part of the key). There are no foreign keys and no
    // indices.
    _columnsNotificationIsScheduled.put("notificationId", new b.p.b.b_2.a_2("notificationId", "INTEGER", true, 1));
    _columnsNotificationIsScheduled.put("jobId", new b.p.b.b_2.a_2("jobId", "INTEGER", true, 0));
    final HashSet<b.p.b.b_2.b_3> _foreignKeysNotificationIsScheduled = new HashSet<>(0);
    final HashSet<b.p.b.b_2.d_2> _indicesNotificationIsScheduled = new HashSet<>(0);
    final b.p.b.b_2 _infoNotificationIsScheduled = new b.p.b.b_2("NotificationIsScheduled", _columnsNotificationIsScheduled, _foreignKeysNotificationIsScheduled, _indicesNotificationIsScheduled);

    final b.q.a.a.b_2 _frameworkDb = (b.q.a.a.b_2) _db;

    // 既存テーブルのカラムを読み込む
    final Map<String, b.p.b.b_2.a_2> _existingColumns = new HashMap<>();
    final Cursor _columnCursor = _frameworkDb.b("PRAGMA table_info(`" + "NotificationIsScheduled" + "`)");
    try {
      // Rows are read only when the result has columns; otherwise the map stays empty and cannot
      // equal the expected two columns.
      if (_columnCursor.getColumnCount() > 0) {
        final int _nameIndex = _columnCursor.getColumnIndex("name");
        final int _typeIndex = _columnCursor.getColumnIndex("type");
        final int _notNullIndex = _columnCursor.getColumnIndex("notnull");
        final int _primaryKeyIndex = _columnCursor.getColumnIndex("pk");
        while (_columnCursor.moveToNext()) {
          final String _name = _columnCursor.getString(_nameIndex);
          final String _type = _columnCursor.getString(_typeIndex);
          // SQLite reports notnull as 0 or 1, and any non-zero value counts as not null. pk is the
          // column's 1-based place in the primary key, or 0 when it is not part of it, so the
          // single-column key on notificationId reads 1.
          final boolean _notNull = _columnCursor.getInt(_notNullIndex) != 0;
          final int _primaryKeyPosition = _columnCursor.getInt(_primaryKeyIndex);
          _existingColumns.put(_name, new b.p.b.b_2.a_2(_name, _type, _notNull, _primaryKeyPosition));
        }
      }
    } finally {
      _columnCursor.close();
    }

    // 既存テーブルの外部キーを読み込む
    final Set<b.p.b.b_2.b_3> _existingForeignKeys = new HashSet<>();
    final Cursor _foreignKeyCursor = _frameworkDb.b("PRAGMA foreign_key_list(`" + "NotificationIsScheduled" + "`)");
    try {
      final int _idIndex = _foreignKeyCursor.getColumnIndex("id");
      final int _seqIndex = _foreignKeyCursor.getColumnIndex("seq");
      final int _tableIndex = _foreignKeyCursor.getColumnIndex("table");
      final int _onDeleteIndex = _foreignKeyCursor.getColumnIndex("on_delete");
      final int _onUpdateIndex = _foreignKeyCursor.getColumnIndex("on_update");
      final List<b.p.b.b_2.c_2> _references = b.p.b.b_2.a(_foreignKeyCursor);
      final int _count = _foreignKeyCursor.getCount();
      // The loop moves the cursor to each position explicitly, so it does not depend on where the
      // earlier read of _references left the cursor.
      for (int _position = 0; _position < _count; _position++) {
        _foreignKeyCursor.moveToPosition(_position);
        // foreign_key_list returns one row per column of each key, numbered by seq. Only the seq 0
        // row creates an entry, and its from/to lists gather every reference with the same id, so
        // a two-column key yields one entry with two columns on each side.
        if (_foreignKeyCursor.getInt(_seqIndex) == 0) {
          final int _id = _foreignKeyCursor.getInt(_idIndex);
          final List<String> _fromColumns = new ArrayList<>();
          final List<String> _toColumns = new ArrayList<>();
          for (b.p.b.b_2.c_2 _reference : _references) {
            if (_reference.a == _id) {
              _fromColumns.add(_reference.c);
              _toColumns.add(_reference.d);
            }
          }
          _existingForeignKeys.add(new b.p.b.b_2.b_3(_foreignKeyCursor.getString(_tableIndex),
              _foreignKeyCursor.getString(_onDeleteIndex), _foreignKeyCursor.getString(_onUpdateIndex),
              _fromColumns, _toColumns));
        }
      }
    } finally {
      _foreignKeyCursor.close();
    }

    // 既存テーブルのインデックスを読み込む (読めなかった場合は null)
    Set<b.p.b.b_2.d_2> _existingIndices = null;
    final Cursor _indexCursor = _frameworkDb.b("PRAGMA index_list(`" + "NotificationIsScheduled" + "`)");
    try {
      final int _nameIndex = _indexCursor.getColumnIndex("name");
      final int _originIndex = _indexCursor.getColumnIndex("origin");
      final int _uniqueIndex = _indexCursor.getColumnIndex("unique");
      // If the result lacks any of the name, origin or unique columns, _existingIndices stays null
      // and indices are not compared.
      if (_nameIndex != -1 && _originIndex != -1 && _uniqueIndex != -1) {
        final Set<b.p.b.b_2.d_2> _indices = new HashSet<>();
        boolean _complete = true;
        while (_indexCursor.moveToNext()) {
          // Only origin "c" rows are collected, which SQLite uses for indices made by CREATE
          // INDEX; indices from UNIQUE or PRIMARY KEY constraints ("u", "pk") are skipped.
          if (!"c".equals(_indexCursor.getString(_originIndex))) {
            continue;
          }
          final b.p.b.b_2.d_2 _index = b.p.b.b_2.a(_frameworkDb, _indexCursor.getString(_nameIndex),
              _indexCursor.getInt(_uniqueIndex) == 1);
          // One index that cannot be read makes the whole set null rather than partial, so an
          // incomplete set is never compared.
          if (_index == null) {
            _complete = false;
            break;
          }
          _indices.add(_index);
        }
        if (_complete) {
          _existingIndices = _indices;
        }
      }
    } finally {
      _indexCursor.close();
    }

    final b.p.b.b_2 _existingNotificationIsScheduled = new b.p.b.b_2("NotificationIsScheduled", _existingColumns, _existingForeignKeys, _existingIndices);

    boolean _matches = true;
    if (_infoNotificationIsScheduled != _existingNotificationIsScheduled) {
      final String _expectedName = _infoNotificationIsScheduled.a;
      final Map<String, b.p.b.b_2.a_2> _expectedColumns = _infoNotificationIsScheduled.b;
      final Set<b.p.b.b_2.b_3> _expectedForeignKeys = _infoNotificationIsScheduled.c_4;
      final Set<b.p.b.b_2.d_2> _expectedIndices = _infoNotificationIsScheduled.d;
      // Name, columns and foreign keys must be equal in that order, with two nulls counting as
      // equal; the first mismatch ends the chain.
      if (_expectedName != null ? !_expectedName.equals(_existingNotificationIsScheduled.a) : _existingNotificationIsScheduled.a != null) {
        _matches = false;
      } else if (_expectedColumns != null ? !_expectedColumns.equals(_existingNotificationIsScheduled.b) : _existingNotificationIsScheduled.b != null) {
        _matches = false;
      } else if (_expectedForeignKeys != null ? !_expectedForeignKeys.equals(_existingNotificationIsScheduled.c_4) : _existingNotificationIsScheduled.c_4 != null) {
        _matches = false;
      } else if (_expectedIndices != null && _existingNotificationIsScheduled.d != null) {
        // インデックスはどちらかが読めなかった場合は比較しない
        _matches = _expectedIndices.equals(_existingNotificationIsScheduled.d);
      }
    }
    // The message joins the expected and found descriptions so the differing part can be compared
    // by eye.
    if (!_matches) {
      throw new IllegalStateException("Migration didn't properly handle NotificationIsScheduled(jp.co.quasara.canvasjpdev.room.notification.NotificationIsScheduled).\n"
              + " Expected:\n" + _infoNotificationIsScheduled + "\n"
              + " Found:\n" + _existingNotificationIsScheduled);
    }
  }

  @Override
  public void c(final b.q.a.b_2 _db) {}
}
