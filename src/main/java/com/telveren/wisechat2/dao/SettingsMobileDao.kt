/*
 * Room accessor for the settingsmobile table: read one row, insert or replace, clear all.
 */
package com.telveren.wisechat2.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.telveren.wisechat2.entities.SettingsMobile

@Dao
interface SettingsMobileDao {

  /**
   * Null when the table is empty; with several rows and no ORDER BY, which row comes back is
   * unspecified.
   */
  @Query("SELECT * FROM settingsmobile LIMIT 1")
  fun one():SettingsMobile?

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(settingsMobile:SettingsMobile):Long

  @Query("DELETE FROM settingsmobile")
  fun deleteAll()
}
