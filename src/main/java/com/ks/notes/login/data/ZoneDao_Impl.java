/*
 * Stores and reads zone records in the zones table through Room. save writes one ZoneVO inside its
 * own transaction, turning its data list into a single text column with ZoneConverters. getZone
 * returns LiveData that re-reads the table and rebuilds a ZoneVO from the first row each time
 * zones changes. The same converter instance serves both the insert binding and the read path, so
 * both directions of the list-to-text mapping go through one object.
 */
package com.ks.notes.login.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;
import java.util.concurrent.Callable;

public final class ZoneDao_Impl implements ZoneDao {
  public final RoomDatabase __db;

  /**
   * Holds the prepared INSERT and binds a ZoneVO's three fields to it; every save call reuses it.
   */
  public final EntityInsertionAdapter<ZoneVO> __insertionAdapterOfZoneVO;

  public final ZoneConverters __zoneConverters = new ZoneConverters();

  public ZoneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfZoneVO = new EntityInsertionAdapter<ZoneVO>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a row that breaks a table constraint makes the insert throw instead of
        // replacing the stored row.
        return "INSERT OR ABORT INTO `zones` (`id`,`data`,`msg`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ZoneVO value) {
        // The code field fills the id column. Placeholders start at 1, so index 1 is id, 2 is data
        // and 3 is msg.
        stmt.bindLong(1, value.getCode());
        final String _tmp;
        _tmp = __zoneConverters.listToString(value.getData());
        // A null from the converter is bound as SQL NULL, because bindString rejects null.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getMsg() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMsg());
        }
      }
    };
  }

  @Override
  public void save(ZoneVO vo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      __insertionAdapterOfZoneVO.insert(vo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<ZoneVO> getZone() {
    final String _sql = "SELECT * FROM zones";
    // The pooled query lives as long as the LiveData and is reused on each re-run, so it is
    // released in finalize rather than after the first read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"zones"}, false, new Callable<ZoneVO>() {
      @Override
      public ZoneVO call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
          final ZoneVO _result;
          // Only the first row is read. An empty table yields null, and the LiveData emits that
          // null as its value.
          if(_cursor.moveToFirst()) {
            final int _tmpCode;
            _tmpCode = _cursor.getInt(_cursorIndexOfCode);
            final List<ZoneData> _tmpData;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfData);
            _tmpData = __zoneConverters.stringToList(_tmp );
            final String _tmpMsg;
            _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
            _result = new ZoneVO(_tmpCode,_tmpData,_tmpMsg);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
