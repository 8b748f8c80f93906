/*
 * Room accessor for the tokenresponse table: read one row, insert or replace by primary key, clear
 * all.
 */
package com.telveren.wisechat2.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.telveren.wisechat2.entities.TokenResponse

@Dao
interface TokenResponseDao {

  /**
   * Null when the table is empty.
   */
  @Query("SELECT * FROM tokenresponse LIMIT 1")
  fun one(): TokenResponse?

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(tokenResponse: TokenResponse):Long


  @Query("DELETE FROM tokenresponse")
  fun deleteAll()

}
