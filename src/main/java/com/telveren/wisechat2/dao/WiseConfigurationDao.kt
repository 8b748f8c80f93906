/*
 * Room accessor for the wiseconfiguration table: read, insert, update, clear.
 */
package com.telveren.wisechat2.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import com.telveren.wisechat2.entities.WiseConfiguration

@Dao
interface WiseConfigurationDao {

    /**
     * Rows with any other deviceID are ignored; null when no row has deviceID 0.
     */
    @Query("SELECT * FROM wiseconfiguration where deviceID = 0 LIMIT 1")
    fun one(): WiseConfiguration?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(wiseConfiguration: WiseConfiguration):Long

    /**
     * Matches by primary key; unlike insert, it adds no row when none matches.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(wiseConfiguration: WiseConfiguration)

    @Query("DELETE FROM wiseconfiguration")
    fun deleteAll()
}
