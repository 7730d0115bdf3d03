package com.ks.notes.db;

import b.r.f_2;
import b.r.k_2;
import b.r.s.e_2;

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
 * a table means updating the create, drop and validation code, the table list in e() and the clear
 * in d().
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile so that a DAO assigned inside the lock in a getter is fully visible to threads that
  // read it without locking.
  public volatile ZoneDao _zoneDao;

  public volatile GartenDao _gartenDao;

  public volatile AddressDao _addressDao;

  public volatile RepoAndShelfDao _repoAndShelfDao;

  public volatile RoleDao _roleDao;

  @Override
  public b.t.a.c_2 a(b.r.a_2 configuration) {
    final k_2 _openCallback = new k_2(configuration, new k_2.a_2(2) {
      @Override
      public void a(b.t.a.b_2 _db) {
        // IF NOT EXISTS lets these statements run against a file that already holds some of the
        // tables without failing.
        _db.b("CREATE TABLE IF NOT EXISTS `zones` (`id` INTEGER NOT NULL, `data` TEXT NOT NULL, `msg` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS `garten_data` (`id` INTEGER NOT NULL, `category` TEXT NOT NULL, `end_date` TEXT, `groups` INTEGER NOT NULL, `logo` TEXT NOT NULL, `members` INTEGER NOT NULL, `name` TEXT NOT NULL, `repos` INTEGER NOT NULL, `status` INTEGER NOT NULL, `isChecked` INTEGER NOT NULL, `hint` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS `address_data` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `parentCode` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS `repo_and_shelf` (`id` INTEGER NOT NULL, `is_group` INTEGER NOT NULL, `name` TEXT NOT NULL, `shelf` TEXT, `gartenId` INTEGER NOT NULL, `site` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS `role` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `remark` TEXT, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash string is the same one passed with the callback below; change both together.
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '261d878cd68640b10d4663248285aa0d')");
      }

      @Override
      public void b(b.t.a.b_2 _db) {
        // IF EXISTS keeps the drop from failing when a table was never created.
        _db.b("DROP TABLE IF EXISTS `zones`");
        _db.b("DROP TABLE IF EXISTS `garten_data`");
        _db.b("DROP TABLE IF EXISTS `address_data`");
        _db.b("DROP TABLE IF EXISTS `repo_and_shelf`");
        _db.b("DROP TABLE IF EXISTS `role`");
        // The list may be null; each entry is called only after all five tables are gone.
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(b.t.a.b_2 _db) {
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(b.t.a.b_2 _db) {
        // The field is assigned before a(_db) and the entry calls so that both already see this
        // connection.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(b.t.a.b_2 _db) {
      }

      @Override
      public void f(b.t.a.b_2 _db) {
        b.r.s.c_2.a(_db);
      }

      // Each column entry here must agree with its CREATE TABLE statement. Only end_date, shelf
      // and remark are nullable there, and only they carry false.
      @Override
      public k_2.b_2 g(b.t.a.b_2 _db) {
        final HashMap<String, e_2.a_2> _columnsZones = new HashMap<String, e_2.a_2>(3);
        _columnsZones.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsZones.put("data", new e_2.a_2("data", "TEXT", true, 0, null, 1));
        _columnsZones.put("msg", new e_2.a_2("msg", "TEXT", true, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysZones = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesZones = new HashSet<e_2.d_2>(0);
        final e_2 _infoZones = new e_2("zones", _columnsZones, _foreignKeysZones, _indicesZones);
        final e_2 _existingZones = e_2.a(_db, "zones");
        // Validation stops at the first table that differs and reports its expected and found
        // descriptions; tables after it are not checked.
        if (! _infoZones.equals(_existingZones)) {
          return new k_2.b_2(false, "zones(com.ks.notes.login.data.ZoneVO).\n"
                  + " Expected:\n" + _infoZones + "\n"
                  + " Found:\n" + _existingZones);
        }
        final HashMap<String, e_2.a_2> _columnsGartenData = new HashMap<String, e_2.a_2>(11);
        _columnsGartenData.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsGartenData.put("category", new e_2.a_2("category", "TEXT", true, 0, null, 1));
        _columnsGartenData.put("end_date", new e_2.a_2("end_date", "TEXT", false, 0, null, 1));
        _columnsGartenData.put("groups", new e_2.a_2("groups", "INTEGER", true, 0, null, 1));
        _columnsGartenData.put("logo", new e_2.a_2("logo", "TEXT", true, 0, null, 1));
        _columnsGartenData.put("members", new e_2.a_2("members", "INTEGER", true, 0, null, 1));
        _columnsGartenData.put("name", new e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsGartenData.put("repos", new e_2.a_2("repos", "INTEGER", true, 0, null, 1));
        _columnsGartenData.put("status", new e_2.a_2("status", "INTEGER", true, 0, null, 1));
        _columnsGartenData.put("isChecked", new e_2.a_2("isChecked", "INTEGER", true, 0, null, 1));
        _columnsGartenData.put("hint", new e_2.a_2("hint", "INTEGER", true, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysGartenData = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesGartenData = new HashSet<e_2.d_2>(0);
        final e_2 _infoGartenData = new e_2("garten_data", _columnsGartenData, _foreignKeysGartenData, _indicesGartenData);
        final e_2 _existingGartenData = e_2.a(_db, "garten_data");
        if (! _infoGartenData.equals(_existingGartenData)) {
          return new k_2.b_2(false, "garten_data(com.ks.notes.main.data.GartenData).\n"
                  + " Expected:\n" + _infoGartenData + "\n"
                  + " Found:\n" + _existingGartenData);
        }
        final HashMap<String, e_2.a_2> _columnsAddressData = new HashMap<String, e_2.a_2>(3);
        _columnsAddressData.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsAddressData.put("name", new e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsAddressData.put("parentCode", new e_2.a_2("parentCode", "INTEGER", true, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysAddressData = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesAddressData = new HashSet<e_2.d_2>(0);
        final e_2 _infoAddressData = new e_2("address_data", _columnsAddressData, _foreignKeysAddressData, _indicesAddressData);
        final e_2 _existingAddressData = e_2.a(_db, "address_data");
        if (! _infoAddressData.equals(_existingAddressData)) {
          return new k_2.b_2(false, "address_data(com.ks.notes.main.data.AddressData).\n"
                  + " Expected:\n" + _infoAddressData + "\n"
                  + " Found:\n" + _existingAddressData);
        }
        final HashMap<String, e_2.a_2> _columnsRepoAndShelf = new HashMap<String, e_2.a_2>(6);
        _columnsRepoAndShelf.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsRepoAndShelf.put("is_group", new e_2.a_2("is_group", "INTEGER", true, 0, null, 1));
        _columnsRepoAndShelf.put("name", new e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsRepoAndShelf.put("shelf", new e_2.a_2("shelf", "TEXT", false, 0, null, 1));
        _columnsRepoAndShelf.put("gartenId", new e_2.a_2("gartenId", "INTEGER", true, 0, null, 1));
        _columnsRepoAndShelf.put("site", new e_2.a_2("site", "TEXT", true, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysRepoAndShelf = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesRepoAndShelf = new HashSet<e_2.d_2>(0);
        final e_2 _infoRepoAndShelf = new e_2("repo_and_shelf", _columnsRepoAndShelf, _foreignKeysRepoAndShelf, _indicesRepoAndShelf);
        final e_2 _existingRepoAndShelf = e_2.a(_db, "repo_and_shelf");
        if (! _infoRepoAndShelf.equals(_existingRepoAndShelf)) {
          return new k_2.b_2(false, "repo_and_shelf(com.ks.notes.main.data.RepoAndShelfData).\n"
                  + " Expected:\n" + _infoRepoAndShelf + "\n"
                  + " Found:\n" + _existingRepoAndShelf);
        }
        final HashMap<String, e_2.a_2> _columnsRole = new HashMap<String, e_2.a_2>(3);
        _columnsRole.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsRole.put("name", new e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsRole.put("remark", new e_2.a_2("remark", "TEXT", false, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysRole = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesRole = new HashSet<e_2.d_2>(0);
        final e_2 _infoRole = new e_2("role", _columnsRole, _foreignKeysRole, _indicesRole);
        final e_2 _existingRole = e_2.a(_db, "role");
        if (! _infoRole.equals(_existingRole)) {
          return new k_2.b_2(false, "role(com.ks.notes.main.data.Role).\n"
                  + " Expected:\n" + _infoRole + "\n"
                  + " Found:\n" + _existingRole);
        }
        // Reached only when all five tables match.
        return new k_2.b_2(true, null);
      }
    }, "261d878cd68640b10d4663248285aa0d", "544989a6351e090785671cac9fd62dfc");
    final b.t.a.c_2.b_2.a_2 _sqliteConfigBuilder = b.t.a.c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.a(configuration.c);
    _sqliteConfigBuilder.a(_openCallback);
    final b.t.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final b.t.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public f_2 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists every table created above. No views or shadow tables exist, so both maps stay empty.
    return new f_2(this, _shadowTablesMap, _viewTables, "zones","garten_data","address_data","repo_and_shelf","role");
  }

  // Empties every table inside one transaction, then checkpoints and may compact the file.
  @Override
  public void d() {
    super.a();
    final b.t.a.b_2 _db = super.i().a();
    try {
      super.c();
      // No table declares foreign keys, so these deletes can run in any order.
      _db.b("DELETE FROM `zones`");
      _db.b("DELETE FROM `garten_data`");
      _db.b("DELETE FROM `address_data`");
      _db.b("DELETE FROM `repo_and_shelf`");
      _db.b("DELETE FROM `role`");
      super.n();
    } finally {
      // This block runs even if a DELETE throws, so the checkpoint and VACUUM may follow a failed
      // clear.
      super.f();
      _db.d("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.u()) {
        // SQLite refuses VACUUM inside a transaction, so it must stay after the transaction block.
        _db.b("VACUUM");
      }
    }
  }

  @Override
  public ZoneDao getZoneDao() {
    // Double-checked lazy creation: the unlocked read is the fast path once the DAO exists.
    if (_zoneDao != null) {
      return _zoneDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads racing past the first check still share one
        // instance.
        if(_zoneDao == null) {
          _zoneDao = new ZoneDao_Impl(this);
        }
        return _zoneDao;
      }
    }
  }

  @Override
  public GartenDao getGartenDao() {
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
