/*
 * Room DAO that stores one group row with its members, replacing any row with the same key and
 * returning its row id.
 */
package com.telveren.wisechat2.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import com.telveren.wisechat2.entities.GroupsWithMembers

@Dao
interface GroupsWithMembersDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(groupsWithMembers: GroupsWithMembers):Long
}
