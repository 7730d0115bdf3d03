/*
 * Saves and loads rows of the role table through Room. save writes a list in one transaction,
 * replacing rows whose key already exists. load reads the whole table back into Role objects on
 * the calling thread.
 */
package com.ks.notes.main.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class RoleDao_Impl implements RoleDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Role> __insertionAdapterOfRole;

  public RoleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRole = new EntityInsertionAdapter<Role>(__db) {
      @Override
      public String createQuery() {
        // Binding order is id, name, remark, and the Role code field fills the id column.
        return "INSERT OR REPLACE INTO `role` (`id`,`name`,`remark`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Role value) {
        stmt.bindLong(1, value.getCode());
        // A null name or remark is stored as SQL NULL instead of being passed to bindString.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRemark());
        }
      }
    };
  }

  @Override
  public void save(List<Role> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All roles go in one transaction, so an exception on any item leaves the table as it was.
      __insertionAdapterOfRole.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Role> load() {
    final String _sql = "SELECT * FROM role";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      // Presized to the row count; an empty table gives an empty list. With no ORDER BY, the order
      // is whatever SQLite returns.
      final List<Role> _result = new ArrayList<Role>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Role _item;
        final int _tmpCode;
        // The id column is read back into the code field, mirroring the insert binding.
        _tmpCode = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item = new Role(_tmpCode,_tmpName,_tmpRemark);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released after the cursor closes, even if the mapping throws.
      _statement.release();
    }
  }
}
