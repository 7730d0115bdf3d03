/*
 * Builds the SQLite storage behind AppDatabase: it creates, checks and drops five tables, watches
 * them for changes, empties them on demand and hands out one lazily built DAO per table.
 * createOpenHelper plugs a RoomOpenHelper delegate into the SupportSQLiteOpenHelper factory taken
 * from the configuration, so table creation, schema validation and the open callbacks run when the
 * database file is opened. onOpen stores the connection in mDatabase and starts the invalidation
 * tracker built by createInvalidationTracker, whose table names must match those used in the SQL.
 * Each DAO getter creates its implementation once, passing this database, and afterwards returns
 * the cached instance.
 */
package com.ks.notes.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ks.notes.login.data.ZoneDao;
import com.ks.notes.login.data.ZoneDao_Impl;
import com.ks.notes.main.data.AddressDao;
import com.ks.notes.main.data.AddressDao_Impl;
import com.ks.notes.main.data.GartenDao;
import com.ks.notes.main.data.GartenDao_Impl;
import com.ks.notes.main.data.RepoAndShelfDao;
import com.ks.notes.main.data.RepoAndShelfDao_Impl;
import com.ks.notes.main.data.RoleDao;
import com.ks.notes.main.data.RoleDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database for five tables: zones, garten_data, address_data, repo_and_shelf and role. Adding
 * a table means updating the create, drop and validation code, the table list in createInvalidationTracker() and the
 * clear in clearAllTables().
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is set once by its getter; being volatile, a non-null value
  // read outside the lock refers to a fully constructed object.
  public volatile ZoneDao _zoneDao;

  public volatile GartenDao _gartenDao;

  public volatile AddressDao _addressDao;

  public volatile RepoAndShelfDao _repoAndShelfDao;

  public volatile RoleDao _roleDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 given to the delegate is the schema version; the first hash string must equal the one
    // createAllTables writes into room_master_table, or opening an existing file fails the
    // identity check.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns declared NOT NULL here must carry a true not-null flag in onValidateSchema
        // below, and nullable ones such as end_date, shelf and remark a false one, otherwise a
        // freshly created file fails its own validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `zones` (`id` INTEGER NOT NULL, `data` TEXT NOT NULL, `msg` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `garten_data` (`id` INTEGER NOT NULL, `category` TEXT NOT NULL, `end_date` TEXT, `groups` INTEGER NOT NULL, `logo` TEXT NOT NULL, `members` INTEGER NOT NULL, `name` TEXT NOT NULL, `repos` INTEGER NOT NULL, `status` INTEGER NOT NULL, `isChecked` INTEGER NOT NULL, `hint` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `address_data` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `parentCode` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `repo_and_shelf` (`id` INTEGER NOT NULL, `is_group` INTEGER NOT NULL, `name` TEXT NOT NULL, `shelf` TEXT, `gartenId` INTEGER NOT NULL, `site` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `role` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `remark` TEXT, PRIMARY KEY(`id`))");
        // room_master_table keeps the identity hash so that a later open can compare the stored
        // value with the hash this code expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so running creation again
        // overwrites the hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '261d878cd68640b10d4663248285aa0d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the five app tables are dropped; room_master_table stays and its hash is rewritten
        // by the next createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `zones`");
        _db.execSQL("DROP TABLE IF EXISTS `garten_data`");
        _db.execSQL("DROP TABLE IF EXISTS `address_data`");
        _db.execSQL("DROP TABLE IF EXISTS `repo_and_shelf`");
        _db.execSQL("DROP TABLE IF EXISTS `role`");
        // After the drops each registered callback gets onDestructiveMigration so it can reset
        // state derived from the lost data; mCallbacks is null when none were registered.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks get onCreate only when the file was created from scratch, after
        // createAllTables has built the tables.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The field is assigned before internalInitInvalidationTracker(_db) and the entry calls so that both already see this
        // connection.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Triggers used to keep full-text tables in sync are removed before migrations run, so
        // migrations that alter tables do not run into them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsZones = new HashMap<String, TableInfo.Column>(3);
        _columnsZones.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsZones.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsZones.put("msg", new TableInfo.Column("msg", "TEXT", true, 0, null, 1));
        // No table has foreign keys or indices, so empty sets are compared; adding an index to an
        // entity needs a matching entry here and in the CREATE statements.
        final HashSet<TableInfo.ForeignKey> _foreignKeysZones = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZones = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZones = new TableInfo("zones", _columnsZones, _foreignKeysZones, _indicesZones);
        final TableInfo _existingZones = TableInfo.read(_db, "zones");
        if (! _infoZones.equals(_existingZones)) {
          return new RoomOpenHelper.ValidationResult(false, "zones(com.ks.notes.login.data.ZoneVO).\n"
                  + " Expected:\n" + _infoZones + "\n"
                  + " Found:\n" + _existingZones);
        }
        // The capacity 11 matches the eleven columns put below, as 3, 6 and 3 do for the other
        // tables.
        final HashMap<String, TableInfo.Column> _columnsGartenData = new HashMap<String, TableInfo.Column>(11);
        _columnsGartenData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsGartenData.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
        _columnsGartenData.put("end_date", new TableInfo.Column("end_date", "TEXT", false, 0, null, 1));
        _columnsGartenData.put("groups", new TableInfo.Column("groups", "INTEGER", true, 0, null, 1));
        _columnsGartenData.put("logo", new TableInfo.Column("logo", "TEXT", true, 0, null, 1));
        _columnsGartenData.put("members", new TableInfo.Column("members", "INTEGER", true, 0, null, 1));
        _columnsGartenData.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsGartenData.put("repos", new TableInfo.Column("repos", "INTEGER", true, 0, null, 1));
        _columnsGartenData.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsGartenData.put("isChecked", new TableInfo.Column("isChecked", "INTEGER", true, 0, null, 1));
        _columnsGartenData.put("hint", new TableInfo.Column("hint", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGartenData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGartenData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGartenData = new TableInfo("garten_data", _columnsGartenData, _foreignKeysGartenData, _indicesGartenData);
        final TableInfo _existingGartenData = TableInfo.read(_db, "garten_data");
        if (! _infoGartenData.equals(_existingGartenData)) {
          // The message names the table, then the entity class it maps, then both schemas, so a
          // failed open shows exactly which column drifted.
          return new RoomOpenHelper.ValidationResult(false, "garten_data(com.ks.notes.main.data.GartenData).\n"
                  + " Expected:\n" + _infoGartenData + "\n"
                  + " Found:\n" + _existingGartenData);
        }
        final HashMap<String, TableInfo.Column> _columnsAddressData = new HashMap<String, TableInfo.Column>(3);
        _columnsAddressData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAddressData.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsAddressData.put("parentCode", new TableInfo.Column("parentCode", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddressData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAddressData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAddressData = new TableInfo("address_data", _columnsAddressData, _foreignKeysAddressData, _indicesAddressData);
        final TableInfo _existingAddressData = TableInfo.read(_db, "address_data");
        if (! _infoAddressData.equals(_existingAddressData)) {
          return new RoomOpenHelper.ValidationResult(false, "address_data(com.ks.notes.main.data.AddressData).\n"
                  + " Expected:\n" + _infoAddressData + "\n"
                  + " Found:\n" + _existingAddressData);
        }
        final HashMap<String, TableInfo.Column> _columnsRepoAndShelf = new HashMap<String, TableInfo.Column>(6);
        _columnsRepoAndShelf.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRepoAndShelf.put("is_group", new TableInfo.Column("is_group", "INTEGER", true, 0, null, 1));
        _columnsRepoAndShelf.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsRepoAndShelf.put("shelf", new TableInfo.Column("shelf", "TEXT", false, 0, null, 1));
        _columnsRepoAndShelf.put("gartenId", new TableInfo.Column("gartenId", "INTEGER", true, 0, null, 1));
        _columnsRepoAndShelf.put("site", new TableInfo.Column("site", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRepoAndShelf = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRepoAndShelf = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRepoAndShelf = new TableInfo("repo_and_shelf", _columnsRepoAndShelf, _foreignKeysRepoAndShelf, _indicesRepoAndShelf);
        final TableInfo _existingRepoAndShelf = TableInfo.read(_db, "repo_and_shelf");
        if (! _infoRepoAndShelf.equals(_existingRepoAndShelf)) {
          return new RoomOpenHelper.ValidationResult(false, "repo_and_shelf(com.ks.notes.main.data.RepoAndShelfData).\n"
                  + " Expected:\n" + _infoRepoAndShelf + "\n"
                  + " Found:\n" + _existingRepoAndShelf);
        }
        final HashMap<String, TableInfo.Column> _columnsRole = new HashMap<String, TableInfo.Column>(3);
        _columnsRole.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRole.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsRole.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRole = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRole = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRole = new TableInfo("role", _columnsRole, _foreignKeysRole, _indicesRole);
        final TableInfo _existingRole = TableInfo.read(_db, "role");
        if (! _infoRole.equals(_existingRole)) {
          return new RoomOpenHelper.ValidationResult(false, "role(com.ks.notes.main.data.Role).\n"
                  + " Expected:\n" + _infoRole + "\n"
                  + " Found:\n" + _existingRole);
        }
        // Reached only when all five tables match; a null message goes with success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "261d878cd68640b10d4663248285aa0d", "544989a6351e090785671cac9fd62dfc");
    // The concrete helper comes from the factory in the configuration, so the SQLite
    // implementation is chosen by whoever built the DatabaseConfiguration; only the name and the
    // open callback are set here.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no full-text shadow tables or views; the listed names
    // are the tables observers can subscribe to, and a table left out of this list would never
    // send change notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "zones","garten_data","address_data","repo_and_shelf","role");
  }

  @Override
  public void clearAllTables() {
    // Rejects a call from the main thread unless the database was set to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either all five tables are emptied or, when one
      // statement fails, none of them.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `zones`");
      _db.execSQL("DELETE FROM `garten_data`");
      _db.execSQL("DELETE FROM `address_data`");
      _db.execSQL("DELETE FROM `repo_and_shelf`");
      _db.execSQL("DELETE FROM `role`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The finally block runs even after a failed delete; the full WAL checkpoint writes logged
      // pages back into the main file, and the cursor is closed at once because only the side
      // effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller already held
      // an outer transaction and endTransaction only closed the nested one; otherwise it compacts
      // the file after the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ZoneDao getZoneDao() {
    // The unlocked read skips the lock once the DAO exists; the second check inside
    // synchronized(this) stops two threads that both saw null from each building an instance.
    if (_zoneDao != null) {
      return _zoneDao;
    } else {
      synchronized(this) {
        if(_zoneDao == null) {
          _zoneDao = new ZoneDao_Impl(this);
        }
        return _zoneDao;
      }
    }
  }

  @Override
  public GartenDao getGartenDao() {
    // Same check, lock, check pattern as getZoneDao; all five getters lock on the database object
    // itself, so first-time creation of different DAOs is serialized.
    if (_gartenDao != null) {
      return _gartenDao;
    } else {
      synchronized(this) {
        if(_gartenDao == null) {
          _gartenDao = new GartenDao_Impl(this);
        }
        return _gartenDao;
      }
    }
  }

  @Override
  public AddressDao getAddressDao() {
    // Builds AddressDao_Impl at most once, with the same locking as the getters above.
    if (_addressDao != null) {
      return _addressDao;
    } else {
      synchronized(this) {
        if(_addressDao == null) {
          _addressDao = new AddressDao_Impl(this);
        }
        return _addressDao;
      }
    }
  }

  @Override
  public RepoAndShelfDao getRepoAndShelfDao() {
    // Builds RepoAndShelfDao_Impl at most once, with the same locking as the getters above.
    if (_repoAndShelfDao != null) {
      return _repoAndShelfDao;
    } else {
      synchronized(this) {
        if(_repoAndShelfDao == null) {
          _repoAndShelfDao = new RepoAndShelfDao_Impl(this);
        }
        return _repoAndShelfDao;
      }
    }
  }

  @Override
  public RoleDao getRoleDao() {
    // Builds RoleDao_Impl at most once; later calls return the cached instance without locking.
    if (_roleDao != null) {
      return _roleDao;
    } else {
      synchronized(this) {
        if(_roleDao == null) {
          _roleDao = new RoleDao_Impl(this);
        }
        return _roleDao;
      }
    }
  }
}
