/*
 * Builds the SQLite store behind AppDatabase and hands out its data-access objects.
 * createOpenHelper wires a RoomOpenHelper whose delegate creates the tables on a fresh file and
 * compares table layouts with the expected ones after a migration. On every open, it also stores
 * the database handle and starts change tracking before registered callbacks run. The invalidation
 * tracker, the create and drop statements and clearAllTables each name the same six tables, so a
 * table added to one list must be added to the others. Each DAO getter builds its implementation
 * on first use and returns that same instance afterwards.
 */
package com.telveren.wisechat2.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is volatile so that the unlocked null check in its getter sees an instance
   * fully built by another thread; the field stays null until its getter first runs.
   */
  private volatile SettingsMobileDao _settingsMobileDao;

  private volatile TokenResponseDao _tokenResponseDao;

  private volatile UserDao _userDao;

  private volatile PackageDao _packageDao;

  private volatile WiseConfigurationDao _wiseConfigurationDao;

  private volatile GroupsWithMembersDao _groupsWithMembersDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 10 goes to the delegate. The first hash string must equal the identity hash
    // that createAllTables writes into room_master_table. RoomOpenHelper compares the stored value
    // whenever an existing file opens, so a schema that changes without a new hash fails on open
    // rather than reading mismatched columns.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id is NOT NULL here, so every other token field may be stored as NULL. IF NOT
        // EXISTS lets the statement run without error on a file that already holds the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tokenResponse` (`id` TEXT NOT NULL, `accessToken` TEXT, `blockedActions` TEXT, `company` TEXT, `companyId` TEXT, `expires` TEXT, `expiresIn` INTEGER, `issued` TEXT, `name` TEXT, `paths` TEXT, `role` TEXT, `roleId` TEXT, `subPaths` TEXT, `tokenType` TEXT, `userId` TEXT, `userName` TEXT, `error` TEXT, `errorDescription` TEXT, PRIMARY KEY(`id`))");
        // Unlike tokenResponse, most user columns are NOT NULL, so inserting a user whose name,
        // email, company or companyKey is null fails. companyHasChat is an INTEGER that cannot be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`userKey` TEXT NOT NULL, `name` TEXT NOT NULL, `email` TEXT NOT NULL, `mesiboToken` TEXT, `company` TEXT NOT NULL, `companyKey` TEXT NOT NULL, `companyHasChat` INTEGER NOT NULL, `photo` TEXT, PRIMARY KEY(`userKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `package` (`idPackage` TEXT NOT NULL, `post` TEXT, PRIMARY KEY(`idPackage`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wiseConfiguration` (`id` TEXT NOT NULL, `lastUpdateContacts` INTEGER NOT NULL, `lastUpdateMobileDevice` INTEGER NOT NULL, `lastUpdateMesiboToken` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `settingsMobile` (`companyKey` TEXT NOT NULL, `completeExecutionTask` INTEGER NOT NULL, `fixedOrderTask` INTEGER NOT NULL, `rejectTask` INTEGER NOT NULL, `simpleExecutionTask` INTEGER NOT NULL, `syncMobile` INTEGER NOT NULL, `updateDistanceGPS` INTEGER NOT NULL, `updateTimeGPS` INTEGER NOT NULL, `updateWakeupGPS` INTEGER NOT NULL, PRIMARY KEY(`companyKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groupsWithMembers` (`gid` TEXT NOT NULL, `name` TEXT, `type` TEXT, `flag` TEXT, `expinsec` TEXT, `expiry` TEXT, `expiryext` TEXT, `members` TEXT, PRIMARY KEY(`gid`))");
        // room_master_table keeps a single row with id 42 that carries the schema identity hash.
        // INSERT OR REPLACE overwrites that row rather than adding a second one when the tables
        // are created again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fc465751bd261e236fa5f598d9af4e9f\")");
      }

      // Drops the six entity tables but leaves room_master_table in place. IF EXISTS keeps the
      // call from failing on a file where some tables were never created.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tokenResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `package`");
        _db.execSQL("DROP TABLE IF EXISTS `wiseConfiguration`");
        _db.execSQL("DROP TABLE IF EXISTS `settingsMobile`");
        _db.execSQL("DROP TABLE IF EXISTS `groupsWithMembers`");
      }

      // Runs once the tables exist on a brand-new file and hands it to each registered callback in
      // registration order. A null list means no callbacks were registered, and the loop is
      // skipped.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker is set up before any callback runs, so
        // a callback that queries or observes tables already finds a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Rebuilds the expected layout of each table and compares it with what TableInfo.read finds
      // in the file. Any difference in column names, types, nullability or primary-key position
      // throws IllegalStateException naming the table and printing both layouts. A migration that
      // leaves out a column therefore stops the open instead of letting queries fail later.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTokenResponse = new HashMap<String, TableInfo.Column>(18);
        // Each Column takes a name, an SQL type, a not-null flag and the column's 1-based position
        // in the primary key, with 0 for columns outside the key. For example, id is TEXT, not
        // null and the first key column. The map's initial capacity of 18 equals the column count.
        _columnsTokenResponse.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTokenResponse.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0));
        _columnsTokenResponse.put("blockedActions", new TableInfo.Column("blockedActions", "TEXT", false, 0));
        _columnsTokenResponse.put("company", new TableInfo.Column("company", "TEXT", false, 0));
        _columnsTokenResponse.put("companyId", new TableInfo.Column("companyId", "TEXT", false, 0));
        _columnsTokenResponse.put("expires", new TableInfo.Column("expires", "TEXT", false, 0));
        _columnsTokenResponse.put("expiresIn", new TableInfo.Column("expiresIn", "INTEGER", false, 0));
        _columnsTokenResponse.put("issued", new TableInfo.Column("issued", "TEXT", false, 0));
        _columnsTokenResponse.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTokenResponse.put("paths", new TableInfo.Column("paths", "TEXT", false, 0));
        _columnsTokenResponse.put("role", new TableInfo.Column("role", "TEXT", false, 0));
        _columnsTokenResponse.put("roleId", new TableInfo.Column("roleId", "TEXT", false, 0));
        _columnsTokenResponse.put("subPaths", new TableInfo.Column("subPaths", "TEXT", false, 0));
        _columnsTokenResponse.put("tokenType", new TableInfo.Column("tokenType", "TEXT", false, 0));
        _columnsTokenResponse.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsTokenResponse.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsTokenResponse.put("error", new TableInfo.Column("error", "TEXT", false, 0));
        _columnsTokenResponse.put("errorDescription", new TableInfo.Column("errorDescription", "TEXT", false, 0));
        // No foreign keys or indices are declared for these tables, so both sets start empty with
        // capacity 0.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTokenResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTokenResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTokenResponse = new TableInfo("tokenResponse", _columnsTokenResponse, _foreignKeysTokenResponse, _indicesTokenResponse);
        final TableInfo _existingTokenResponse = TableInfo.read(_db, "tokenResponse");
        if (! _infoTokenResponse.equals(_existingTokenResponse)) {
          throw new IllegalStateException("Migration didn't properly handle tokenResponse(com.telveren.wisechat2.entities.TokenResponse).\n"
                  + " Expected:\n" + _infoTokenResponse + "\n"
                  + " Found:\n" + _existingTokenResponse);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(8);
        // userKey has key position 1, while the other NOT NULL columns have 0, matching the CREATE
        // statement above. A change to that statement has to be mirrored here, or every upgrade
        // fails validation.
        _columnsUser.put("userKey", new TableInfo.Column("userKey", "TEXT", true, 1));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0));
        _columnsUser.put("mesiboToken", new TableInfo.Column("mesiboToken", "TEXT", false, 0));
        _columnsUser.put("company", new TableInfo.Column("company", "TEXT", true, 0));
        _columnsUser.put("companyKey", new TableInfo.Column("companyKey", "TEXT", true, 0));
        _columnsUser.put("companyHasChat", new TableInfo.Column("companyHasChat", "INTEGER", true, 0));
        _columnsUser.put("photo", new TableInfo.Column("photo", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.telveren.wisechat2.entities.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsPackage = new HashMap<String, TableInfo.Column>(2);
        _columnsPackage.put("idPackage", new TableInfo.Column("idPackage", "TEXT", true, 1));
        _columnsPackage.put("post", new TableInfo.Column("post", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPackage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPackage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPackage = new TableInfo("package", _columnsPackage, _foreignKeysPackage, _indicesPackage);
        final TableInfo _existingPackage = TableInfo.read(_db, "package");
        if (! _infoPackage.equals(_existingPackage)) {
          throw new IllegalStateException("Migration didn't properly handle package(com.telveren.wisechat2.entities.Package).\n"
                  + " Expected:\n" + _infoPackage + "\n"
                  + " Found:\n" + _existingPackage);
        }
        final HashMap<String, TableInfo.Column> _columnsWiseConfiguration = new HashMap<String, TableInfo.Column>(4);
        _columnsWiseConfiguration.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsWiseConfiguration.put("lastUpdateContacts", new TableInfo.Column("lastUpdateContacts", "INTEGER", true, 0));
        _columnsWiseConfiguration.put("lastUpdateMobileDevice", new TableInfo.Column("lastUpdateMobileDevice", "INTEGER", true, 0));
        _columnsWiseConfiguration.put("lastUpdateMesiboToken", new TableInfo.Column("lastUpdateMesiboToken", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWiseConfiguration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWiseConfiguration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWiseConfiguration = new TableInfo("wiseConfiguration", _columnsWiseConfiguration, _foreignKeysWiseConfiguration, _indicesWiseConfiguration);
        final TableInfo _existingWiseConfiguration = TableInfo.read(_db, "wiseConfiguration");
        if (! _infoWiseConfiguration.equals(_existingWiseConfiguration)) {
          throw new IllegalStateException("Migration didn't properly handle wiseConfiguration(com.telveren.wisechat2.entities.WiseConfiguration).\n"
                  + " Expected:\n" + _infoWiseConfiguration + "\n"
                  + " Found:\n" + _existingWiseConfiguration);
        }
        final HashMap<String, TableInfo.Column> _columnsSettingsMobile = new HashMap<String, TableInfo.Column>(9);
        _columnsSettingsMobile.put("companyKey", new TableInfo.Column("companyKey", "TEXT", true, 1));
        _columnsSettingsMobile.put("completeExecutionTask", new TableInfo.Column("completeExecutionTask", "INTEGER", true, 0));
        _columnsSettingsMobile.put("fixedOrderTask", new TableInfo.Column("fixedOrderTask", "INTEGER", true, 0));
        _columnsSettingsMobile.put("rejectTask", new TableInfo.Column("rejectTask", "INTEGER", true, 0));
        _columnsSettingsMobile.put("simpleExecutionTask", new TableInfo.Column("simpleExecutionTask", "INTEGER", true, 0));
        _columnsSettingsMobile.put("syncMobile", new TableInfo.Column("syncMobile", "INTEGER", true, 0));
        _columnsSettingsMobile.put("updateDistanceGPS", new TableInfo.Column("updateDistanceGPS", "INTEGER", true, 0));
        _columnsSettingsMobile.put("updateTimeGPS", new TableInfo.Column("updateTimeGPS", "INTEGER", true, 0));
        _columnsSettingsMobile.put("updateWakeupGPS", new TableInfo.Column("updateWakeupGPS", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSettingsMobile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSettingsMobile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSettingsMobile = new TableInfo("settingsMobile", _columnsSettingsMobile, _foreignKeysSettingsMobile, _indicesSettingsMobile);
        final TableInfo _existingSettingsMobile = TableInfo.read(_db, "settingsMobile");
        if (! _infoSettingsMobile.equals(_existingSettingsMobile)) {
          throw new IllegalStateException("Migration didn't properly handle settingsMobile(com.telveren.wisechat2.entities.SettingsMobile).\n"
                  + " Expected:\n" + _infoSettingsMobile + "\n"
                  + " Found:\n" + _existingSettingsMobile);
        }
      }
    }, "fc465751bd261e236fa5f598d9af4e9f", "653d3cdf56d2458b9a5dfd55bbcc9ad7");
    // The file name and the SQLite factory both come from the caller's configuration. A null name
    // there gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // A table listed here lets observers and live queries be told when writes touch it. The names
    // must match the created table names exactly.
    return new InvalidationTracker(this, "tokenResponse","user","package","wiseConfiguration","settingsMobile","groupsWithMembers");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The six deletes share one transaction, so if any statement throws, none of the deletions
      // are kept. No foreign keys link the tables, so their order does not matter.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tokenResponse`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `package`");
      _db.execSQL("DELETE FROM `wiseConfiguration`");
      _db.execSQL("DELETE FROM `settingsMobile`");
      _db.execSQL("DELETE FROM `groupsWithMembers`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM run even when a delete failed. The full checkpoint copies the
      // write-ahead log back into the main file. VACUUM is skipped while an outer transaction is
      // still open, because SQLite refuses to vacuum inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SettingsMobileDao settingsMobileDao() {
    // Double-checked locking: the fast path returns an existing instance without taking the lock.
    // Inside the lock the null test repeats, so two threads that both pass the first check still
    // create only one DAO. The other getters below follow the same pattern.
    if (_settingsMobileDao != null) {
      return _settingsMobileDao;
    } else {
      synchronized(this) {
        if(_settingsMobileDao == null) {
          _settingsMobileDao = new SettingsMobileDao_Impl(this);
        }
        return _settingsMobileDao;
      }
    }
  }

  @Override
  public TokenResponseDao tokenResponseDao() {
    if (_tokenResponseDao != null) {
      return _tokenResponseDao;
    } else {
      synchronized(this) {
        if(_tokenResponseDao == null) {
          _tokenResponseDao = new TokenResponseDao_Impl(this);
        }
        return _tokenResponseDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public PackageDao packageDao() {
    if (_packageDao != null) {
      return _packageDao;
    } else {
      synchronized(this) {
        if(_packageDao == null) {
          _packageDao = new PackageDao_Impl(this);
        }
        return _packageDao;
      }
    }
  }

  @Override
  public WiseConfigurationDao wiseConfigurationDao() {
    if (_wiseConfigurationDao != null) {
      return _wiseConfigurationDao;
    } else {
      synchronized(this) {
        if(_wiseConfigurationDao == null) {
          _wiseConfigurationDao = new WiseConfigurationDao_Impl(this);
        }
        return _wiseConfigurationDao;
      }
    }
  }

  @Override
  public GroupsWithMembersDao groupsWithMembersDao() {
    if (_groupsWithMembersDao != null) {
      return _groupsWithMembersDao;
    } else {
      synchronized(this) {
        if(_groupsWithMembersDao == null) {
          _groupsWithMembersDao = new GroupsWithMembersDao_Impl(this);
        }
        return _groupsWithMembersDao;
      }
    }
  }
}
