/*
 * Writes and queries address rows in address_data through Room. insertAddress stores one
 * AddressData in a transaction and replaces any row it conflicts with. loadAddressByParentCode
 * returns LiveData holding every row whose parentCode equals the argument, and that list is
 * recomputed each time address_data changes.
 */
package com.ks.notes.main.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AddressDao_Impl implements AddressDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<AddressData> __insertionAdapterOfAddressData;

  public AddressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAddressData = new EntityInsertionAdapter<AddressData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose key already exists is overwritten instead of the insert
        // failing.
        return "INSERT OR REPLACE INTO `address_data` (`id`,`name`,`parentCode`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressData value) {
        // The adcode goes into the id column, and reads put the id column back into the same
        // field.
        stmt.bindLong(1, value.getAdcode());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getParentCode());
      }
    };
  }

  @Override
  public void insertAddress(AddressData data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, success is never marked, so endTransaction rolls the write back.
      __insertionAdapterOfAddressData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<AddressData>> loadAddressByParentCode(int parentCode) {
    final String _sql = "SELECT * FROM address_data WHERE parentCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The parent code is bound once here, and every re-run of the LiveData query uses this same
    // value. For example, 110000 always selects the rows whose parentCode is 110000.
    _statement.bindLong(_argIndex, parentCode);
    // Passing address_data registers the table with the invalidation tracker, so any write to it,
    // including insertAddress, makes call() run again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"address_data"}, false, new Callable<List<AddressData>>() {
      @Override
      public List<AddressData> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfParentCode = CursorUtil.getColumnIndexOrThrow(_cursor, "parentCode");
          // The list is presized to the row count; no matching rows give an empty list, not null.
          final List<AddressData> _result = new ArrayList<AddressData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AddressData _item;
            final int _tmpAdcode;
            _tmpAdcode = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpParentCode;
            _tmpParentCode = _cursor.getInt(_cursorIndexOfParentCode);
            _item = new AddressData(_tmpAdcode,_tmpName,_tmpParentCode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query only once the callable is collected, because the query must
        // outlive each single read.
        _statement.release();
      }
    });
  }
}
