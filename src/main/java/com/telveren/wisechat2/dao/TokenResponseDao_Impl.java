/*
 * Persists and reads back token response records through Room, with eighteen columns mapped one to
 * one onto TokenResponse getters and constructor arguments. The constructor prepares an INSERT OR
 * REPLACE adapter and a table-wide DELETE against the shared database. insert and deleteAll each
 * run inside a transaction, and one rebuilds the first row found, or returns null when there is
 * none. Every column may be NULL. Seventeen columns are text, and expiresIn is a boxed Long that
 * keeps null distinct from zero on both the write path and the read path.
 */
package com.telveren.wisechat2.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.telveren.wisechat2.entities.TokenResponse;

public class TokenResponseDao_Impl implements TokenResponseDao {
  /**
   * This database supplies the transactions and query execution for all three methods.
   */
  private final RoomDatabase __db;

  /**
   * Reused by every insert call; the bind below fills its eighteen placeholders from one
   * TokenResponse.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTokenResponse;

  /**
   * The DELETE statement is shared: deleteAll must release it after use so that the next call can
   * acquire it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TokenResponseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTokenResponse = new EntityInsertionAdapter<TokenResponse>(__db) {
      @Override
      public String createQuery() {
        // The column order here defines the bind indexes, with id as 1 through errorDescription as
        // 18. A row conflicting on a unique or primary key is replaced rather than causing a
        // failure.
        return "INSERT OR REPLACE INTO `tokenResponse`(`id`,`accessToken`,`blockedActions`,`company`,`companyId`,`expires`,`expiresIn`,`issued`,`name`,`paths`,`role`,`roleId`,`subPaths`,`tokenType`,`userId`,`userName`,`error`,`errorDescription`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TokenResponse value) {
        // Each nullable getter is checked first, because bindString does not accept null. A null
        // value becomes SQL NULL at the same index.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccessToken());
        }
        if (value.getBlockedActions() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBlockedActions());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompany());
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCompanyId());
        }
        if (value.getExpires() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExpires());
        }
        // expiresIn is the only numeric column. A null Long is bound as NULL, and any other value
        // is unboxed into bindLong, so 3600 is stored as the integer 3600.
        if (value.getExpiresIn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getExpiresIn());
        }
        // From here on, every field is text again and follows the same pattern: null goes to
        // bindNull and anything else goes to bindString.
        if (value.getIssued() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIssued());
        }
        if (value.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getName());
        }
        if (value.getPaths() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPaths());
        }
        if (value.getRole() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRole());
        }
        if (value.getRoleId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRoleId());
        }
        if (value.getSubPaths() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSubPaths());
        }
        if (value.getTokenType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTokenType());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUserName());
        }
        if (value.getError() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getError());
        }
        // errorDescription fills the last placeholder, index 18. Adding a column means extending
        // both the INSERT text and this sequence in the same order.
        if (value.getErrorDescription() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getErrorDescription());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tokenResponse";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TokenResponse token) {
    // A failure inside insertAndReturnId skips setTransactionSuccessful, so endTransaction rolls
    // the write back and the exception propagates.
    __db.beginTransaction();
    try {
      // The result is the rowid SQLite assigns to the written row. A replaced row is deleted and
      // rewritten, so it gets a rowid rather than keeping the old one.
      long _result = __insertionAdapterOfTokenResponse.insertAndReturnId(token);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired outside the try block, and the finally block releases it only
    // after the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The result count is ignored, so clearing an already empty table is not treated as an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public TokenResponse one() {
    // Only the first row is read, and with no ORDER BY the choice among several rows is up to
    // SQLite.
    final String _sql = "SELECT * FROM tokenResponse LIMIT 1";
    // The query has zero bind arguments. The pooled RoomSQLiteQuery is handed back in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // All eighteen indexes are resolved by name up front, so a renamed or missing column fails
      // with IllegalArgumentException before any row is examined.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("accessToken");
      final int _cursorIndexOfBlockedActions = _cursor.getColumnIndexOrThrow("blockedActions");
      final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("company");
      final int _cursorIndexOfCompanyId = _cursor.getColumnIndexOrThrow("companyId");
      final int _cursorIndexOfExpires = _cursor.getColumnIndexOrThrow("expires");
      final int _cursorIndexOfExpiresIn = _cursor.getColumnIndexOrThrow("expiresIn");
      final int _cursorIndexOfIssued = _cursor.getColumnIndexOrThrow("issued");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPaths = _cursor.getColumnIndexOrThrow("paths");
      final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("roleId");
      final int _cursorIndexOfSubPaths = _cursor.getColumnIndexOrThrow("subPaths");
      final int _cursorIndexOfTokenType = _cursor.getColumnIndexOrThrow("tokenType");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("userName");
      final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
      final int _cursorIndexOfErrorDescription = _cursor.getColumnIndexOrThrow("errorDescription");
      final TokenResponse _result;
      // When the table has no rows, moveToFirst is false and the caller receives null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        // getString returns null for a NULL text column, so absent strings arrive in the entity as
        // null.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        final String _tmpBlockedActions;
        _tmpBlockedActions = _cursor.getString(_cursorIndexOfBlockedActions);
        final String _tmpCompany;
        _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
        final String _tmpCompanyId;
        _tmpCompanyId = _cursor.getString(_cursorIndexOfCompanyId);
        final String _tmpExpires;
        _tmpExpires = _cursor.getString(_cursorIndexOfExpires);
        final Long _tmpExpiresIn;
        // The isNull check comes before getLong so that a stored NULL stays null in the Long
        // field, rather than being read through getLong.
        if (_cursor.isNull(_cursorIndexOfExpiresIn)) {
          _tmpExpiresIn = null;
        } else {
          _tmpExpiresIn = _cursor.getLong(_cursorIndexOfExpiresIn);
        }
        final String _tmpIssued;
        _tmpIssued = _cursor.getString(_cursorIndexOfIssued);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPaths;
        _tmpPaths = _cursor.getString(_cursorIndexOfPaths);
        final String _tmpRole;
        _tmpRole = _cursor.getString(_cursorIndexOfRole);
        final String _tmpRoleId;
        _tmpRoleId = _cursor.getString(_cursorIndexOfRoleId);
        final String _tmpSubPaths;
        _tmpSubPaths = _cursor.getString(_cursorIndexOfSubPaths);
        final String _tmpTokenType;
        _tmpTokenType = _cursor.getString(_cursorIndexOfTokenType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        final String _tmpError;
        _tmpError = _cursor.getString(_cursorIndexOfError);
        final String _tmpErrorDescription;
        _tmpErrorDescription = _cursor.getString(_cursorIndexOfErrorDescription);
        // The constructor arguments must follow the same order as the columns read above. A
        // mismatch between two String parameters would compile but swap their values.
        _result = new TokenResponse(_tmpId,_tmpAccessToken,_tmpBlockedActions,_tmpCompany,_tmpCompanyId,_tmpExpires,_tmpExpiresIn,_tmpIssued,_tmpName,_tmpPaths,_tmpRole,_tmpRoleId,_tmpSubPaths,_tmpTokenType,_tmpUserId,_tmpUserName,_tmpError,_tmpErrorDescription);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is released whether mapping succeeds or throws, for
      // example on a missing column.
      _cursor.close();
      _statement.release();
    }
  }
}
