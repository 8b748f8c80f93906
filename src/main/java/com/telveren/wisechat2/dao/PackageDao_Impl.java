/*
 * Stores and reads Package rows in the package table through the RoomDatabase passed in. The
 * constructor prepares an insert adapter and a shared delete statement once, and insert and
 * deleteAll reuse them, each inside its own transaction.
 */
package com.telveren.wisechat2.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class PackageDao_Impl implements PackageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPackage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PackageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPackage = new EntityInsertionAdapter<com.telveren.wisechat2.entities.Package>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert whose idPackage is already stored overwrite that row instead
        // of failing, so insert also serves as an update.
        return "INSERT OR REPLACE INTO `package`(`idPackage`,`post`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, com.telveren.wisechat2.entities.Package value) {
        // Bind positions are 1-based and follow the column order in the query: 1 is idPackage and
        // 2 is post. A null value binds SQL NULL.
        if (value.getIdPackage() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdPackage());
        }
        if (value.getPost() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPost());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so PACKAGE refers to the package
        // table.
        final String _query = "DELETE FROM PACKAGE";
        return _query;
      }
    };
  }

  @Override
  public long insert(com.telveren.wisechat2.entities.Package pkg) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPackage.insertAndReturnId(pkg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The compiled statement is acquired before the transaction and released in finally, so later
    // calls can reuse it even if the delete throws.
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
  public List<com.telveren.wisechat2.entities.Package> getAll() {
    final String _sql = "SELECT * FROM PACKAGE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Column indices are looked up once by name, so the loop does not depend on column order. An
    // empty table returns an empty list, never null. The cursor and the pooled query are released
    // in finally.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdPackage = _cursor.getColumnIndexOrThrow("idPackage");
      final int _cursorIndexOfPost = _cursor.getColumnIndexOrThrow("post");
      final List<com.telveren.wisechat2.entities.Package> _result = new ArrayList<com.telveren.wisechat2.entities.Package>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final com.telveren.wisechat2.entities.Package _item;
        final String _tmpIdPackage;
        _tmpIdPackage = _cursor.getString(_cursorIndexOfIdPackage);
        final String _tmpPost;
        _tmpPost = _cursor.getString(_cursorIndexOfPost);
        _item = new com.telveren.wisechat2.entities.Package(_tmpIdPackage,_tmpPost);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
