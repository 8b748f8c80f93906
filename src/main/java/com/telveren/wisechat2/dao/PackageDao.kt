/*
 * Room accessor for the package table: list all rows, insert or replace one, clear all.
 */
package com.telveren.wisechat2.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.telveren.wisechat2.entities.Package

@Dao
interface PackageDao {

  @Query("SELECT * FROM package")
  fun getAll():List<Package>

  /**
   * A row with the same primary key is replaced; returns the new row id.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(packageInsert:Package):Long


  @Query("DELETE FROM package")
  fun deleteAll()

}
