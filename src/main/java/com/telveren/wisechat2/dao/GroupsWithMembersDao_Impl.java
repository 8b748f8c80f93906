/*
 * Implements the DAO insert through Room's insertion adapter. It builds one INSERT OR REPLACE
 * statement whose eight columns are all bound as text, with the member list serialized to JSON by
 * Gson. Each insert runs in its own transaction.
 */
package com.telveren.wisechat2.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.google.gson.Gson;
import com.telveren.wisechat2.entities.GroupsWithMembers;

public class GroupsWithMembersDao_Impl implements GroupsWithMembersDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGroupsWithMembers;

  public GroupsWithMembersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupsWithMembers = new EntityInsertionAdapter<GroupsWithMembers>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `groupsWithMembers`(`gid`,`name`,`type`,`flag`,`expinsec`,`expiry`,`expiryext`,`members`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupsWithMembers value) {
        // The order of this array must match the column list in createQuery. Entry i binds
        // placeholder i+1, since SQLite parameters start at 1. Gson turns a null member list into
        // the text "null", so that column is never SQL NULL.
        final String[] _columns = {value.getGid(), value.getName(), value.getType(), value.getFlag(), value.getExpinsec(),
            value.getExpiry(), value.getExpiryext(), new Gson().toJson(value.getMembers())};
        for (int _i = 0; _i < _columns.length; _i++) {
          if (_columns[_i] == null) {
            // Null fields are bound as SQL NULL, because bindString throws on a null value.
            stmt.bindNull(_i + 1);
          } else {
            stmt.bindString(_i + 1, _columns[_i]);
          }
        }
      }
    };
  }

  @Override
  public long insert(final GroupsWithMembers groupsWithMembers) {
    __db.beginTransaction();
    try {
      // Returns the rowid of the inserted row. If an exception skips setTransactionSuccessful,
      // endTransaction in the finally block rolls the insert back.
      long _result = __insertionAdapterOfGroupsWithMembers.insertAndReturnId(groupsWithMembers);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
