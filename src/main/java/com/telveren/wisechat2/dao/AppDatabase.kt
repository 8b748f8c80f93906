/*
 * Room database over six entity tables, exposing one DAO per entity through a single lazily built
 * instance shared by the process.
 */
package com.telveren.wisechat2.dao

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import com.telveren.wisechat2.entities.GroupsWithMembers
import com.telveren.wisechat2.entities.Package
import com.telveren.wisechat2.entities.SettingsMobile
import com.telveren.wisechat2.entities.TokenResponse
import com.telveren.wisechat2.entities.User
import com.telveren.wisechat2.entities.WiseConfiguration

@Database(entities = arrayOf(Package::class, User::class, SettingsMobile::class, WiseConfiguration::class, TokenResponse::class, GroupsWithMembers::class), version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun packageDao(): PackageDao
    abstract fun userDao(): UserDao
    abstract fun settingsMobileDao(): SettingsMobileDao
    abstract fun wiseConfigurationDao(): WiseConfigurationDao
    abstract fun tokenResponseDao(): TokenResponseDao
    abstract fun groupsWithMembersDao(): GroupsWithMembersDao

    companion object {
        private  var appDatabaseInstance: AppDatabase? = null
        /**
         * The instance is checked outside and again inside the class lock, so concurrent first
         * callers build it once; callers must unwrap the nullable result.
         */
        fun getDatabase(context: Context) : AppDatabase? {
            if (appDatabaseInstance==null) {
                synchronized(AppDatabase::class.java){
                    if (appDatabaseInstance==null) {
                        // The application context keeps the shared instance from holding an
                        // Activity; a version change without a migration wipes the tables, and
                        // queries may run on the main thread.
                        appDatabaseInstance = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "wisechat_lagoinha").fallbackToDestructiveMigration().allowMainThreadQueries().build()
                    }
                }
            }
            return appDatabaseInstance
        }
    }
}
