/*
 * Keeps garten_data rows in the database through Room. save replaces a batch in one transaction
 * and updateCheck sets a single row's isChecked flag. Three reads return all rows as LiveData, all
 * rows as a blocking list, or the first row whose flag is 1. The category list passes through
 * CategoryConverter as one text column on both write and read, and isChecked is stored as the
 * integer 1 or 0. The three read methods map the same eleven columns into GartenData in the same
 * order, so a column added to the table must be added to the insert, its bind step and all three
 * mappings together.
 */
package com.ks.notes.main.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class GartenDao_Impl implements GartenDao {
  public final RoomDatabase __db;

  /**
   * Prepared INSERT that is reused for each item of a saved batch.
   */
  public final EntityInsertionAdapter<GartenData> __insertionAdapterOfGartenData;

  public final CategoryConverter __categoryConverter = new CategoryConverter();

  /**
   * Cached UPDATE statement shared across updateCheck calls. Each call must acquire it and then
   * release it so the next call can reuse it.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateCheck;

  public GartenDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGartenData = new EntityInsertionAdapter<GartenData>(__db) {
      @Override
      public String createQuery() {
        // The eleven placeholders are bound below in exactly this column order. OR REPLACE
        // overwrites a row whose key already exists.
        return "INSERT OR REPLACE INTO `garten_data` (`id`,`category`,`end_date`,`groups`,`logo`,`members`,`name`,`repos`,`status`,`isChecked`,`hint`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GartenData value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // The category list is turned into text, and a null result is stored as NULL.
        _tmp = __categoryConverter.listToString(value.getCategory());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getEnd_date() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEnd_date());
        }
        stmt.bindLong(4, value.getGroups());
        if (value.getLogo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLogo());
        }
        stmt.bindLong(6, value.getMembers());
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        stmt.bindLong(8, value.getRepos());
        stmt.bindLong(9, value.getStatus());
        final int _tmp_1;
        // The boolean is stored as 1 or 0. For example, true becomes 1, so the isChecked = 1 query
        // below finds the row.
        _tmp_1 = value.isChecked() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindLong(11, value.getHint());
      }
    };
    this.__preparedStmtOfUpdateCheck = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder takes the new flag and the second takes the row id.
        final String _query = "UPDATE garten_data SET isChecked= ? WHERE id =?";
        return _query;
      }
    };
  }

  @Override
  public void save(List<GartenData> gartenlist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted inside one transaction, so if any item fails, none of the batch
      // is kept.
      __insertionAdapterOfGartenData.insert(gartenlist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCheck(int id, boolean checked) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction opens. The statement is released in finally, so
    // it goes back even if the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCheck.acquire();
    int _argIndex = 1;
    final int _tmp;
    // For example, updateCheck(5, true) binds 1 and then 5, which runs UPDATE garten_data SET
    // isChecked = 1 WHERE id = 5.
    _tmp = checked ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so an id with no matching row changes nothing and
      // raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCheck.release(_stmt);
    }
  }

  @Override
  public LiveData<List<GartenData>> loadAll() {
    final String _sql = "SELECT * FROM garten_data";
    // Released only in finalize, because the LiveData re-runs this same query every time
    // garten_data changes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"garten_data"}, false, new Callable<List<GartenData>>() {
      @Override
      public List<GartenData> call() {
        // Runs on each re-evaluation, and the cursor is closed in finally even if the mapping
        // throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if the result lacks a column, so a table missing one of
          // these columns fails the read instead of producing default values.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
          final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRepos = CursorUtil.getColumnIndexOrThrow(_cursor, "repos");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
          final int _cursorIndexOfHint = CursorUtil.getColumnIndexOrThrow(_cursor, "hint");
          // Presized to the row count; an empty table yields an empty list.
          final List<GartenData> _result = new ArrayList<GartenData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GartenData _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final ArrayList<Category> _tmpCategory;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfCategory);
            // The category text is read back through the same converter instance that wrote it.
            _tmpCategory = __categoryConverter.stringToList(_tmp );
            final String _tmpEnd_date;
            _tmpEnd_date = _cursor.getString(_cursorIndexOfEndDate);
            final int _tmpGroups;
            _tmpGroups = _cursor.getInt(_cursorIndexOfGroups);
            final String _tmpLogo;
            _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
            final int _tmpMembers;
            _tmpMembers = _cursor.getInt(_cursorIndexOfMembers);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpRepos;
            _tmpRepos = _cursor.getInt(_cursorIndexOfRepos);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpIsChecked;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsChecked);
            // Any non-zero stored value reads as true, not only 1.
            _tmpIsChecked = _tmp_1 != 0;
            final int _tmpHint;
            _tmpHint = _cursor.getInt(_cursorIndexOfHint);
            // The constructor arguments follow the table's column order, matching the insert
            // binding above.
            _item = new GartenData(_tmpId,_tmpCategory,_tmpEnd_date,_tmpGroups,_tmpLogo,_tmpMembers,_tmpName,_tmpRepos,_tmpStatus,_tmpIsChecked,_tmpHint);
            _result.add(_item);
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

  /**
   * Uses the same query and row mapping as loadAll, but runs once on the calling thread and
   * returns the list directly. Both the cursor and the query are released in finally.
   */
  @Override
  public List<GartenData> loadGartens() {
    final String _sql = "SELECT * FROM garten_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room guard that rejects this call from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
      final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRepos = CursorUtil.getColumnIndexOrThrow(_cursor, "repos");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final int _cursorIndexOfHint = CursorUtil.getColumnIndexOrThrow(_cursor, "hint");
      final List<GartenData> _result = new ArrayList<GartenData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GartenData _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final ArrayList<Category> _tmpCategory;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCategory);
        _tmpCategory = __categoryConverter.stringToList(_tmp );
        final String _tmpEnd_date;
        _tmpEnd_date = _cursor.getString(_cursorIndexOfEndDate);
        final int _tmpGroups;
        _tmpGroups = _cursor.getInt(_cursorIndexOfGroups);
        final String _tmpLogo;
        _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        final int _tmpMembers;
        _tmpMembers = _cursor.getInt(_cursorIndexOfMembers);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpRepos;
        _tmpRepos = _cursor.getInt(_cursorIndexOfRepos);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpIsChecked;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChecked);
        _tmpIsChecked = _tmp_1 != 0;
        final int _tmpHint;
        _tmpHint = _cursor.getInt(_cursorIndexOfHint);
        _item = new GartenData(_tmpId,_tmpCategory,_tmpEnd_date,_tmpGroups,_tmpLogo,_tmpMembers,_tmpName,_tmpRepos,_tmpStatus,_tmpIsChecked,_tmpHint);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData read, the pooled query is returned right after this single use.
      _statement.release();
    }
  }

  /**
   * Returns the first row whose isChecked is 1, or null when no row has that flag. The SQL sets no
   * order, so when several rows are flagged, this query does not fix which one comes back.
   */
  @Override
  public GartenData queryGartenByChecked() {
    final String _sql = "SELECT * FROM garten_data WHERE isChecked = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
      final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
      final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
      final int _cursorIndexOfMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "members");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRepos = CursorUtil.getColumnIndexOrThrow(_cursor, "repos");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final int _cursorIndexOfHint = CursorUtil.getColumnIndexOrThrow(_cursor, "hint");
      final GartenData _result;
      // Only the first row is mapped, and any further matches are ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final ArrayList<Category> _tmpCategory;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCategory);
        _tmpCategory = __categoryConverter.stringToList(_tmp );
        final String _tmpEnd_date;
        _tmpEnd_date = _cursor.getString(_cursorIndexOfEndDate);
        final int _tmpGroups;
        _tmpGroups = _cursor.getInt(_cursorIndexOfGroups);
        final String _tmpLogo;
        _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        final int _tmpMembers;
        _tmpMembers = _cursor.getInt(_cursorIndexOfMembers);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpRepos;
        _tmpRepos = _cursor.getInt(_cursorIndexOfRepos);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpIsChecked;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChecked);
        _tmpIsChecked = _tmp_1 != 0;
        final int _tmpHint;
        _tmpHint = _cursor.getInt(_cursorIndexOfHint);
        _result = new GartenData(_tmpId,_tmpCategory,_tmpEnd_date,_tmpGroups,_tmpLogo,_tmpMembers,_tmpName,_tmpRepos,_tmpStatus,_tmpIsChecked,_tmpHint);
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
