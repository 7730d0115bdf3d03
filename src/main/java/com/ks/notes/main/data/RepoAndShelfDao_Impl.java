/*
 * Persists repo_and_shelf rows through Room and reads them back on the calling thread. save writes
 * a list in one transaction, replacing existing rows. Four queries return every row, the rows of
 * one gartenId, the rows matching both a site and a gartenId, or the first row with a given id.
 * The shelf list is stored as text through ShelfConveter and is_group as 1 or 0. All four reads
 * map the six columns into RepoAndShelfData the same way and release their cursor and pooled query
 * in finally.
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

public final class RepoAndShelfDao_Impl implements RepoAndShelfDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<RepoAndShelfData> __insertionAdapterOfRepoAndShelfData;

  /**
   * The insert binding and every read share this instance, so text written by shelfsToString is
   * parsed back by strToShelfs on the same object.
   */
  public final ShelfConveter __shelfConveter = new ShelfConveter();

  public RepoAndShelfDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRepoAndShelfData = new EntityInsertionAdapter<RepoAndShelfData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row whose key already exists instead of failing. The six
        // placeholders are bound in this column order.
        return "INSERT OR REPLACE INTO `repo_and_shelf` (`id`,`is_group`,`name`,`shelf`,`gartenId`,`site`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepoAndShelfData value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // is_group is stored as 1 for true and 0 for false, and the reads turn any non-zero value
        // back into true.
        _tmp = value.is_group() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final String _tmp_1;
        // A null shelf text from the converter is stored as NULL.
        _tmp_1 = __shelfConveter.shelfsToString(value.getShelf());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        stmt.bindLong(5, value.getGartenId());
        if (value.getSite() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSite());
        }
      }
    };
  }

  @Override
  public void save(List<RepoAndShelfData> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every item is written inside one transaction, so a failure partway through rolls back the
      // earlier items as well.
      __insertionAdapterOfRepoAndShelfData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads every row with no ORDER BY, so the list order is whatever SQLite returns.
   */
  @Override
  public List<RepoAndShelfData> loadAll() {
    final String _sql = "SELECT * FROM repo_and_shelf";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    // Column positions are looked up once per call, and a missing column throws before any row is
    // read.
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShelf = CursorUtil.getColumnIndexOrThrow(_cursor, "shelf");
      final int _cursorIndexOfGartenId = CursorUtil.getColumnIndexOrThrow(_cursor, "gartenId");
      final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
      // Presized to the row count; no rows give an empty list.
      final List<RepoAndShelfData> _result = new ArrayList<RepoAndShelfData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RepoAndShelfData _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpIs_group;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
        _tmpIs_group = _tmp != 0;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final ArrayList<Shelf> _tmpShelf;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfShelf);
        // The converter parses the stored shelf text back into a list.
        _tmpShelf = __shelfConveter.strToShelfs(_tmp_1 );
        final int _tmpGartenId;
        _tmpGartenId = _cursor.getInt(_cursorIndexOfGartenId);
        final String _tmpSite;
        _tmpSite = _cursor.getString(_cursorIndexOfSite);
        _item = new RepoAndShelfData(_tmpId,_tmpIs_group,_tmpName,_tmpShelf,_tmpGartenId,_tmpSite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returned to the pool once this single read is done; the query must not be used after
      // release.
      _statement.release();
    }
  }

  @Override
  public List<RepoAndShelfData> loadByGartenId(int gartenId) {
    final String _sql = "SELECT * FROM repo_and_shelf WHERE gartenId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // For example, loadByGartenId(3) binds 3 and returns every row whose gartenId is 3, in no set
    // order.
    _statement.bindLong(_argIndex, gartenId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShelf = CursorUtil.getColumnIndexOrThrow(_cursor, "shelf");
      final int _cursorIndexOfGartenId = CursorUtil.getColumnIndexOrThrow(_cursor, "gartenId");
      final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
      final List<RepoAndShelfData> _result = new ArrayList<RepoAndShelfData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RepoAndShelfData _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpIs_group;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
        _tmpIs_group = _tmp != 0;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final ArrayList<Shelf> _tmpShelf;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfShelf);
        _tmpShelf = __shelfConveter.strToShelfs(_tmp_1 );
        final int _tmpGartenId;
        _tmpGartenId = _cursor.getInt(_cursorIndexOfGartenId);
        final String _tmpSite;
        _tmpSite = _cursor.getString(_cursorIndexOfSite);
        _item = new RepoAndShelfData(_tmpId,_tmpIs_group,_tmpName,_tmpShelf,_tmpGartenId,_tmpSite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RepoAndShelfData> loadBySite(String site, int gartenId) {
    final String _sql = "SELECT * FROM repo_and_shelf WHERE site = ? AND gartenId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null site is bound as SQL NULL. Because site = NULL is never true in SQL, a null site
    // always returns an empty list.
    if (site == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, site);
    }
    _argIndex = 2;
    // The gartenId goes into the second placeholder, so loadBySite("A", 3) matches rows with site
    // A and gartenId 3.
    _statement.bindLong(_argIndex, gartenId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShelf = CursorUtil.getColumnIndexOrThrow(_cursor, "shelf");
      final int _cursorIndexOfGartenId = CursorUtil.getColumnIndexOrThrow(_cursor, "gartenId");
      final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
      final List<RepoAndShelfData> _result = new ArrayList<RepoAndShelfData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RepoAndShelfData _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpIs_group;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
        _tmpIs_group = _tmp != 0;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final ArrayList<Shelf> _tmpShelf;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfShelf);
        _tmpShelf = __shelfConveter.strToShelfs(_tmp_1 );
        final int _tmpGartenId;
        _tmpGartenId = _cursor.getInt(_cursorIndexOfGartenId);
        final String _tmpSite;
        _tmpSite = _cursor.getString(_cursorIndexOfSite);
        _item = new RepoAndShelfData(_tmpId,_tmpIs_group,_tmpName,_tmpShelf,_tmpGartenId,_tmpSite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a row by id and maps only the first result, returning null when no row has that id.
   */
  @Override
  public RepoAndShelfData loadByRepoId(int id) {
    final String _sql = "SELECT * FROM repo_and_shelf WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_group");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfShelf = CursorUtil.getColumnIndexOrThrow(_cursor, "shelf");
      final int _cursorIndexOfGartenId = CursorUtil.getColumnIndexOrThrow(_cursor, "gartenId");
      final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
      final RepoAndShelfData _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpIs_group;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
        _tmpIs_group = _tmp != 0;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final ArrayList<Shelf> _tmpShelf;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfShelf);
        _tmpShelf = __shelfConveter.strToShelfs(_tmp_1 );
        final int _tmpGartenId;
        _tmpGartenId = _cursor.getInt(_cursorIndexOfGartenId);
        final String _tmpSite;
        _tmpSite = _cursor.getString(_cursorIndexOfSite);
        _result = new RepoAndShelfData(_tmpId,_tmpIs_group,_tmpName,_tmpShelf,_tmpGartenId,_tmpSite);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
