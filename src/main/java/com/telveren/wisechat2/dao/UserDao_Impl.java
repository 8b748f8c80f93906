/*
 * Saves and loads user records through Room, mapping eight columns to and from User. The
 * constructor builds an INSERT OR REPLACE adapter and a reusable table-wide DELETE on the given
 * database. insert and deleteAll each wrap their statement in a transaction, and one returns the
 * first row as a User, or null if the table is empty. Seven fields are nullable strings, and
 * companyHasChat is a boolean stored as 0 or 1.
 */
package com.telveren.wisechat2.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.telveren.wisechat2.entities.User;

public class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  /**
   * The compiled insert and its bind logic are kept for the lifetime of this object.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUser;

  /**
   * acquire and release share one compiled DELETE across deleteAll calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // The eight placeholders follow this column order, from userKey at 1 to photo at 8. A row
        // conflicting on a key constraint is replaced instead of rejected.
        return "INSERT OR REPLACE INTO `user`(`userKey`,`name`,`email`,`mesiboToken`,`company`,`companyKey`,`companyHasChat`,`photo`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Text fields are null-checked first, because bindString rejects null; a missing value is
        // stored as SQL NULL.
        if (value.getUserKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserKey());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        if (value.getMesiboToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMesiboToken());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCompany());
        }
        if (value.getCompanyKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCompanyKey());
        }
        final int _tmp;
        // companyHasChat has no null branch because it is a primitive boolean, written as 1 for
        // true and 0 for false.
        _tmp = value.getCompanyHasChat() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getPhoto() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhoto());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
  }

  @Override
  public long insert(final User user) {
    // If the insert throws, the transaction is never marked successful, so endTransaction undoes
    // it.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUser.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The finally block ends the transaction before giving the statement back, which keeps the
    // statement held for as long as the delete is in progress.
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
  public User one() {
    // Without ORDER BY, SQLite picks which row is returned when several are present.
    final String _sql = "SELECT * FROM user LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Looking up columns by name throws IllegalArgumentException when a column is absent, even
      // if no row follows.
      final int _cursorIndexOfUserKey = _cursor.getColumnIndexOrThrow("userKey");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfMesiboToken = _cursor.getColumnIndexOrThrow("mesiboToken");
      final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("company");
      final int _cursorIndexOfCompanyKey = _cursor.getColumnIndexOrThrow("companyKey");
      final int _cursorIndexOfCompanyHasChat = _cursor.getColumnIndexOrThrow("companyHasChat");
      final int _cursorIndexOfPhoto = _cursor.getColumnIndexOrThrow("photo");
      final User _result;
      // An empty table leaves moveToFirst false, and one returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpUserKey;
        _tmpUserKey = _cursor.getString(_cursorIndexOfUserKey);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpMesiboToken;
        _tmpMesiboToken = _cursor.getString(_cursorIndexOfMesiboToken);
        final String _tmpCompany;
        _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
        final String _tmpCompanyKey;
        _tmpCompanyKey = _cursor.getString(_cursorIndexOfCompanyKey);
        final boolean _tmpCompanyHasChat;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCompanyHasChat);
        // The stored integer is read back as a flag: 0 gives false and any other value, such as 1,
        // gives true.
        _tmpCompanyHasChat = _tmp != 0;
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _result = new User(_tmpUserKey,_tmpName,_tmpEmail,_tmpMesiboToken,_tmpCompany,_tmpCompanyKey,_tmpCompanyHasChat,_tmpPhoto);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed on every exit from the method.
      _cursor.close();
      _statement.release();
    }
  }
}
