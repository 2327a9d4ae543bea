/*
 * Stores, changes, deletes and reads user regions in the UserRegionsResponse table of a Room
 * database, with each UserRegionsResponse field kept in its own column. The constructor builds the
 * statement adapters and shared statements once, and the DAO methods reuse them. Every write
 * method runs inside its own database transaction. Shared statements are acquired before each
 * write and released after it. Both reads run the same SELECT of every row and rebuild objects
 * column by column: get returns a list at once, and getRegionsLiveData returns live data that runs
 * the query again whenever the table changes. The point list goes through PointListConverter in
 * both directions, and the Boolean isSection is stored as 1, 0 or NULL.
 */
package com.solvinia.pathmile.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solvinia.pathmile.converters.PointListConverter;
import com.solvinia.pathmile.network.response.drive.Point;
import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class UserRegionsDaoImpl implements UserRegionsDao {
  private final RoomDatabase database;

  /**
   * Writes a whole row with INSERT OR REPLACE, so inserting a region whose id is already in the
   * table overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter<UserRegionsResponse> insertAdapter;

  /**
   * Deletes by id alone; no other field of the object passed in is used.
   */
  private final EntityDeletionOrUpdateAdapter<UserRegionsResponse> deleteAdapter;

  /**
   * Rewrites every column of the row whose id matches; UPDATE OR ABORT stops the statement if it
   * breaks a constraint.
   */
  private final EntityDeletionOrUpdateAdapter<UserRegionsResponse> updateAdapter;

  /**
   * Shared statements are compiled once and handed out by acquire; each caller must give the
   * statement back with release after use so it can be reused.
   */
  private final SharedSQLiteStatement updateNameStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * One converter instance serves both adapters and both reads, turning the location point list
   * into the text stored in the location column and back.
   */
  private final PointListConverter locationConverter = new PointListConverter();

  public UserRegionsDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<UserRegionsResponse>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UserRegionsResponse` (`id`,`userId`,`name`,`location`,`radius`,`isSection`,`address`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserRegionsResponse value) {
        // Bind indexes follow the column order in the INSERT text: 1 id, 2 userId, 3 name, 4
        // location, 5 radius, 6 isSection, 7 address. Reordering one side without the other puts
        // values in the wrong columns.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final String _tmp;
        // The location column holds whatever text the converter returns; a null result leaves the
        // column NULL.
        _tmp = locationConverter.toJson(value.getLocation());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getRadius() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRadius());
        }
        final Integer _tmp_1;
        // isSection has three states: true binds 1, false binds 0 and null binds NULL, so a
        // missing flag survives a round trip as null rather than turning into false.
        if (value.isSection() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isSection() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        if (value.getAddress() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddress());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UserRegionsResponse>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserRegionsResponse` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserRegionsResponse value) {
        // With a null id the WHERE clause compares against NULL, which matches no row, so nothing
        // is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserRegionsResponse>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UserRegionsResponse` SET `id` = ?,`userId` = ?,`name` = ?,`location` = ?,`radius` = ?,`isSection` = ?,`address` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserRegionsResponse value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final String _tmp;
        _tmp = locationConverter.toJson(value.getLocation());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getRadius() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRadius());
        }
        final Integer _tmp_1;
        if (value.isSection() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isSection() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        if (value.getAddress() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddress());
        }
        // The id is bound twice, as the new value at index 1 and as the key at index 8, so the row
        // keeps its id; a null id matches no row and nothing changes.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getId());
        }
      }
    };
    this.updateNameStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Only the name of the row whose id matches changes; an unknown id changes nothing and
        // raises no error.
        final String _query = "UPDATE UserRegionsResponse SET name= ? WHERE id=?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserRegionsResponse";
        return _query;
      }
    };
  }

  @Override
  public void clearRegions() {
    // Room's check that this blocking call is not made inside a suspending transaction; it throws
    // if it is.
    this.database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in finally after it
    // ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this mark endTransaction rolls back; if executeUpdateDelete throws, this line is
      // skipped and the delete is undone.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void updateRegion(UserRegionsResponse obj) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle binds the object to the UPDATE and runs it; a region whose id is not in the table
      // changes no row.
      this.updateAdapter.handle(obj);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertRegions(List<UserRegionsResponse> items) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The whole list goes in under one transaction, so a failure on any item rolls back every
      // insert from this call; an empty list leaves the table unchanged.
      this.insertAdapter.insert(items);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertRegion(UserRegionsResponse region) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertAdapter.insert(region);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateRegionName(int id, String name) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateNameStatement.acquire();
    // Index 1 is the name placeholder in SET and index 2 the id in WHERE, in the order the query
    // text uses them; a null name writes NULL.
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      updateNameStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<UserRegionsResponse>> getRegionsLiveData() {
    final String _sql = "SELECT * FROM UserRegionsResponse";
    // The query is acquired once here and reused by every run of the callable below, so it is not
    // released after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker runs the callable again whenever the UserRegionsResponse table is
    // written; false means each run is not wrapped in a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"UserRegionsResponse"}, false, new Callable<List<UserRegionsResponse>>() {
      @Override
      public List<UserRegionsResponse> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order that SELECT * returns does not
          // matter, and a missing column throws instead of reading the wrong value.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
          final int _cursorIndexOfIsSection = CursorUtil.getColumnIndexOrThrow(_cursor, "isSection");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          // Sized to the row count; an empty table gives an empty list, never null.
          final List<UserRegionsResponse> _result = new ArrayList<UserRegionsResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserRegionsResponse _item;
            final Integer _tmpId;
            // id and userId are checked with isNull first because getInt would turn a NULL into 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final Integer _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            }
            final String _tmpName;
            // Name, radius and address are read with getString, which gives null for a NULL
            // column, so they need no isNull check.
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final List<Point> _tmpLocation;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLocation);
            _tmpLocation = locationConverter.fromJson(_tmp);
            final String _tmpRadius;
            _tmpRadius = _cursor.getString(_cursorIndexOfRadius);
            final Boolean _tmpIsSection;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsSection)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsSection);
            }
            if (_tmp_1 == null) {
              _tmpIsSection = null;
            } else {
              // Any stored value other than 0 counts as true: 1 or 2 give true, 0 gives false and
              // NULL gives null.
              _tmpIsSection = _tmp_1 != 0;
            }
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            // Arguments follow the UserRegionsResponse constructor order: id, userId, name,
            // location, radius, isSection, address.
            _item = new UserRegionsResponse(_tmpId,_tmpUserId,_tmpName,_tmpLocation,_tmpRadius,_tmpIsSection,_tmpAddress);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Each run closes its own cursor, but the query stays held for later runs.
          _cursor.close();
        }
      }

      // The shared query is handed back once the live data is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteRegion(UserRegionsResponse region) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.deleteAdapter.handle(region);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<UserRegionsResponse> get() {
    final String _sql = "SELECT * FROM UserRegionsResponse";
    // Unlike the live-data query, this one serves a single call and is released in finally along
    // with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // Runs on the calling thread and blocks it until every row has been read.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
      final int _cursorIndexOfIsSection = CursorUtil.getColumnIndexOrThrow(_cursor, "isSection");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final List<UserRegionsResponse> _result = new ArrayList<UserRegionsResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserRegionsResponse _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final List<Point> _tmpLocation;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfLocation);
        _tmpLocation = locationConverter.fromJson(_tmp);
        final String _tmpRadius;
        _tmpRadius = _cursor.getString(_cursorIndexOfRadius);
        final Boolean _tmpIsSection;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsSection)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSection);
        }
        if (_tmp_1 == null) {
          _tmpIsSection = null;
        } else {
          _tmpIsSection = _tmp_1 != 0;
        }
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item = new UserRegionsResponse(_tmpId,_tmpUserId,_tmpName,_tmpLocation,_tmpRadius,_tmpIsSection,_tmpAddress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
