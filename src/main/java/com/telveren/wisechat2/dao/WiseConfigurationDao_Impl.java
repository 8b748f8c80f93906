/*
 * Stores and reads the configuration record through Room: an id plus three numeric values bound as
 * longs. The constructor prepares an INSERT OR REPLACE adapter and a table-wide DELETE. insert and
 * update both write through that same adapter inside a transaction, deleteAll clears the table,
 * and one returns the first row or null.
 */
package com.telveren.wisechat2.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.telveren.wisechat2.entities.WiseConfiguration;

public class WiseConfigurationDao_Impl implements WiseConfigurationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfWiseConfiguration;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WiseConfigurationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWiseConfiguration = new EntityInsertionAdapter<WiseConfiguration>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts on a unique or primary key is replaced, which is
        // what lets update reuse this insert.
        return "INSERT OR REPLACE INTO `wiseConfiguration`(`id`,`lastUpdateContacts`,`lastUpdateMobileDevice`,`lastUpdateMesiboToken`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WiseConfiguration value) {
        // A null id is bound as SQL NULL, since bindString does not take null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // The three numeric values are passed straight to bindLong without null handling.
        stmt.bindLong(2, value.getLastUpdateContacts());
        stmt.bindLong(3, value.getLastUpdateMobileDevice());
        stmt.bindLong(4, value.getLastUpdateMesiboToken());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so WiseConfiguration here names the same table
        // as wiseConfiguration in the insert.
        final String _query = "DELETE FROM WiseConfiguration";
        return _query;
      }
    };
  }

  @Override
  public long insert(final WiseConfiguration wiseConfiguration) {
    __db.beginTransaction();
    try {
      // The returned value is the rowid SQLite gives the written row.
      long _result = __insertionAdapterOfWiseConfiguration.insertAndReturnId(wiseConfiguration);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WiseConfiguration wiseConfig) {
    // update writes through the insert adapter's INSERT OR REPLACE, so a conflicting row is
    // removed and rewritten, and a row with no conflict is simply inserted. Unlike insert, this
    // method returns no rowid.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWiseConfiguration.insert(wiseConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is released only after endTransaction, inside finally, so it is
    // returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public WiseConfiguration one() {
    // LIMIT 1 with no ORDER BY returns whichever row SQLite yields first.
    final String _sql = "SELECT * FROM WiseConfiguration LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // A missing column fails here with IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLastUpdateContacts = _cursor.getColumnIndexOrThrow("lastUpdateContacts");
      final int _cursorIndexOfLastUpdateMobileDevice = _cursor.getColumnIndexOrThrow("lastUpdateMobileDevice");
      final int _cursorIndexOfLastUpdateMesiboToken = _cursor.getColumnIndexOrThrow("lastUpdateMesiboToken");
      final WiseConfiguration _result;
      // When there are no rows, moveToFirst is false and null is returned.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpLastUpdateContacts;
        _tmpLastUpdateContacts = _cursor.getLong(_cursorIndexOfLastUpdateContacts);
        final long _tmpLastUpdateMobileDevice;
        _tmpLastUpdateMobileDevice = _cursor.getLong(_cursorIndexOfLastUpdateMobileDevice);
        final long _tmpLastUpdateMesiboToken;
        _tmpLastUpdateMesiboToken = _cursor.getLong(_cursorIndexOfLastUpdateMesiboToken);
        _result = new WiseConfiguration(_tmpId,_tmpLastUpdateContacts,_tmpLastUpdateMobileDevice,_tmpLastUpdateMesiboToken);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is released on every path out of the method.
      _cursor.close();
      _statement.release();
    }
  }
}
