/*
 * Room accessor for the user table: read one row, insert or replace, clear all.
 */
package com.telveren.wisechat2.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.telveren.wisechat2.entities.User

@Dao
interface UserDao {

    /**
     * Null when no user row is stored.
     */
    @Query("SELECT * FROM user LIMIT 1")
    fun one():User?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user:User):Long

    @Query("DELETE FROM user")
    fun deleteAll()

}
