/*
 * Stores and reads back mobile settings rows through Room, using the RoomDatabase passed to the
 * constructor. The constructor prepares two reusable statements: an INSERT OR REPLACE adapter and
 * a DELETE of the whole table. insert and deleteAll each run their statement inside their own
 * transaction, and one maps the first row of the table back into a SettingsMobile, or returns null
 * when the table is empty. The company key travels as text or NULL, the four flags as 0/1 integers
 * and the other four values through bindLong, in the column order of the INSERT text.
 */
package com.telveren.wisechat2.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.telveren.wisechat2.entities.SettingsMobile;

public class SettingsMobileDao_Impl implements SettingsMobileDao {
  /**
   * Every statement here runs against this database, and each write is wrapped in one of its
   * transactions.
   */
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT OR REPLACE together with the bind logic below, so repeated insert
   * calls reuse one compiled statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSettingsMobile;

  /**
   * acquire hands out the compiled DELETE and release returns it, so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SettingsMobileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettingsMobile = new EntityInsertionAdapter<SettingsMobile>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a unique or primary key is removed and the new
        // row is written, so such a conflict does not fail the insert. The nine placeholders take
        // bind indexes 1 to 9 in the listed column order.
        return "INSERT OR REPLACE INTO `settingsMobile`(`companyKey`,`completeExecutionTask`,`fixedOrderTask`,`rejectTask`,`simpleExecutionTask`,`syncMobile`,`updateDistanceGPS`,`updateTimeGPS`,`updateWakeupGPS`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SettingsMobile value) {
        // A null key is bound as SQL NULL because bindString rejects a null argument.
        if (value.getCompanyKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCompanyKey());
        }
        final int _tmp;
        // Flags are stored as integers, true as 1 and false as 0; one() turns them back into
        // booleans with a != 0 test.
        _tmp = value.getCompleteExecutionTask() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getFixedOrderTask() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getRejectTask() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getSimpleExecutionTask() ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        // No null checks are needed for these four, since the getter results go straight into
        // bindLong.
        stmt.bindLong(6, value.getSyncMobile());
        stmt.bindLong(7, value.getUpdateDistanceGPS());
        stmt.bindLong(8, value.getUpdateTimeGPS());
        stmt.bindLong(9, value.getUpdateWakeupGPS());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM settingsMobile";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SettingsMobile setting) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      // The returned value is the SQLite rowid of the row just written.
      long _result = __insertionAdapterOfSettingsMobile.insertAndReturnId(setting);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before the transaction and released in finally after endTransaction,
    // so it returns to the shared slot whether or not the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // There is no WHERE clause, so every row in the table is removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public SettingsMobile one() {
    // The query has no ORDER BY, so when several rows exist SQLite decides which one is returned.
    final String _sql = "SELECT * FROM settingsMobile LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by column name before any row is read, so a missing column throws
      // IllegalArgumentException even when the table is empty.
      final int _cursorIndexOfCompanyKey = _cursor.getColumnIndexOrThrow("companyKey");
      final int _cursorIndexOfCompleteExecutionTask = _cursor.getColumnIndexOrThrow("completeExecutionTask");
      final int _cursorIndexOfFixedOrderTask = _cursor.getColumnIndexOrThrow("fixedOrderTask");
      final int _cursorIndexOfRejectTask = _cursor.getColumnIndexOrThrow("rejectTask");
      final int _cursorIndexOfSimpleExecutionTask = _cursor.getColumnIndexOrThrow("simpleExecutionTask");
      final int _cursorIndexOfSyncMobile = _cursor.getColumnIndexOrThrow("syncMobile");
      final int _cursorIndexOfUpdateDistanceGPS = _cursor.getColumnIndexOrThrow("updateDistanceGPS");
      final int _cursorIndexOfUpdateTimeGPS = _cursor.getColumnIndexOrThrow("updateTimeGPS");
      final int _cursorIndexOfUpdateWakeupGPS = _cursor.getColumnIndexOrThrow("updateWakeupGPS");
      final SettingsMobile _result;
      // On an empty table moveToFirst returns false and the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpCompanyKey;
        _tmpCompanyKey = _cursor.getString(_cursorIndexOfCompanyKey);
        final boolean _tmpCompleteExecutionTask;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCompleteExecutionTask);
        // Any nonzero stored value reads as true: for example, 1 gives true and 0 gives false.
        _tmpCompleteExecutionTask = _tmp != 0;
        final boolean _tmpFixedOrderTask;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFixedOrderTask);
        _tmpFixedOrderTask = _tmp_1 != 0;
        final boolean _tmpRejectTask;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRejectTask);
        _tmpRejectTask = _tmp_2 != 0;
        final boolean _tmpSimpleExecutionTask;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSimpleExecutionTask);
        _tmpSimpleExecutionTask = _tmp_3 != 0;
        final long _tmpSyncMobile;
        _tmpSyncMobile = _cursor.getLong(_cursorIndexOfSyncMobile);
        final long _tmpUpdateDistanceGPS;
        _tmpUpdateDistanceGPS = _cursor.getLong(_cursorIndexOfUpdateDistanceGPS);
        final long _tmpUpdateTimeGPS;
        _tmpUpdateTimeGPS = _cursor.getLong(_cursorIndexOfUpdateTimeGPS);
        final long _tmpUpdateWakeupGPS;
        _tmpUpdateWakeupGPS = _cursor.getLong(_cursorIndexOfUpdateWakeupGPS);
        _result = new SettingsMobile(_tmpCompanyKey,_tmpCompleteExecutionTask,_tmpFixedOrderTask,_tmpRejectTask,_tmpSimpleExecutionTask,_tmpSyncMobile,_tmpUpdateDistanceGPS,_tmpUpdateTimeGPS,_tmpUpdateWakeupGPS);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is released on both the return path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }
}
