/*
 * Stores and reads device locations through Room. Each write wraps one statement in its own
 * transaction. Each read runs a pooled query, maps the cursor rows to entities, and closes the
 * cursor and returns the query in a finally block. The constructor builds the insert, update and
 * delete statements once against the given database, and the methods reuse them. Location rows are
 * only written here, LastLocation rows are written, read and deleted by type, and
 * TemporaryLocations is filled one row at a time, searched by activity type, time or closeness of
 * accuracy, and emptied in one go.
 */
package com.solvinia.pathmile.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solvinia.pathmile.room.models.LastLocation;
import com.solvinia.pathmile.room.models.Location;
import com.solvinia.pathmile.room.models.TemporaryLocations;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the Location, LastLocation and TemporaryLocations tables. Last locations are keyed
 * by their type; temporary locations are matched by activity type, time and accuracy.
 */
public final class LocationDaoImpl implements LocationDao {
  /**
   * The database every statement and query runs against; each write begins and ends its
   * transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Each insertion adapter binds its entity's fields in the column order of its INSERT. REPLACE
   * means a row with a clashing key is overwritten instead of failing.
   */
  private final EntityInsertionAdapter<Location> __insertionAdapterOfLocation;

  private final EntityInsertionAdapter<LastLocation> __insertionAdapterOfLastLocation;

  private final EntityInsertionAdapter<TemporaryLocations> __insertionAdapterOfTemporaryLocations;

  /**
   * Matches rows by id, so a Location whose id is in no row changes nothing.
   */
  private final EntityDeletionOrUpdateAdapter<Location> __updateAdapterOfLocation;

  /**
   * Shared statements are acquired for one call and released afterwards, so the compiled SQL is
   * reused across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLastLocation;

  private final SharedSQLiteStatement __preparedStmtOfClearTemporaryLocations;

  /**
   * Builds all write statements up front against __db; the read queries are instead built on each
   * call.
   */
  public LocationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocation = new EntityInsertionAdapter<Location>(__db) {
      @Override
      public String createQuery() {
        // If the id already exists, the old row is replaced, so insert also overwrites a stored
        // Location.
        return "INSERT OR REPLACE INTO `Location` (`id`,`latitude`,`longitude`,`accuracy`,`time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Location value) {
        // A null id binds NULL, so SQLite assigns the next key.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getAccuracy());
        stmt.bindLong(5, value.getTime());
      }
    };
    this.__insertionAdapterOfLastLocation = new EntityInsertionAdapter<LastLocation>(__db) {
      @Override
      public String createQuery() {
        // type is the key, so a second last location of the same type replaces the first.
        return "INSERT OR REPLACE INTO `LastLocation` (`latitude`,`longitude`,`accuracy`,`time`,`type`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastLocation value) {
        stmt.bindDouble(1, value.getLatitude());
        stmt.bindDouble(2, value.getLongitude());
        stmt.bindDouble(3, value.getAccuracy());
        stmt.bindLong(4, value.getTime());
        stmt.bindLong(5, value.getType());
      }
    };
    this.__insertionAdapterOfTemporaryLocations = new EntityInsertionAdapter<TemporaryLocations>(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns, bound by bind below in this exact order; adding a column means
        // changing both the list and the bind indices.
        return "INSERT OR REPLACE INTO `TemporaryLocations` (`id`,`latitude`,`longitude`,`accuracy`,`speed`,`time`,`date`,`activityType`,`activityTime`,`firstActivityType`,`firstConfidence`,`secondActivityType`,`secondConfidence`,`deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemporaryLocations value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getAccuracy());
        stmt.bindDouble(5, value.getSpeed());
        stmt.bindLong(6, value.getTime());
        // date and activityTime are the nullable strings; null binds SQL NULL, and the converter
        // reads NULL back as null.
        if (value.getDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDate());
        }
        stmt.bindLong(8, value.getActivityType());
        if (value.getActivityTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getActivityTime());
        }
        stmt.bindLong(10, value.getFirstActivityType());
        stmt.bindLong(11, value.getFirstConfidence());
        stmt.bindLong(12, value.getSecondActivityType());
        stmt.bindLong(13, value.getSecondConfidence());
        final int _tmp;
        // deleted is stored as 1 or 0 and is read back as true for any nonzero value.
        _tmp = value.getDeleted() ? 1 : 0;
        stmt.bindLong(14, _tmp);
      }
    };
    this.__updateAdapterOfLocation = new EntityDeletionOrUpdateAdapter<Location>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once to SET and once to WHERE, so the key is rewritten to its own
        // value. OR ABORT makes a constraint failure abort this statement.
        return "UPDATE OR ABORT `Location` SET `id` = ?,`latitude` = ?,`longitude` = ?,`accuracy` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Location value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getAccuracy());
        stmt.bindLong(5, value.getTime());
        // A null id binds NULL, and WHERE id = NULL matches no row in SQL, so a Location without
        // an id is not updated.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteLastLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by type, the column that the LastLocation reads below also match on.
        final String _query = "DELETE FROM LastLocation WHERE type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTemporaryLocations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every temporary location is removed, whatever its activity type or
        // deleted flag.
        final String _query = "DELETE FROM TemporaryLocations";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Location location) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    try {
      __insertionAdapterOfLocation.insert(location);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Location location) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows changed; the count is dropped, so an update that matches
      // nothing is silent.
      __updateAdapterOfLocation.handle(location);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertLastLocation(final LastLocation lastLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLastLocation.insert(lastLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTemporaryLocation(final TemporaryLocations temporaryLocations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTemporaryLocations.insert(temporaryLocations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLastLocation(final int id) {
    // The parameter named id is bound to the type column.
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLastLocation.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // If no row has that type, zero rows are deleted and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLastLocation.release(_stmt);
    }
  }

  @Override
  public void clearTemporaryLocations() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTemporaryLocations.acquire();
    __db.beginTransaction();
    try {
      // Runs in a transaction like the other writes, so a failure leaves the table as it was.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTemporaryLocations.release(_stmt);
    }
  }

  /**
   * The newest row of the given activity type recorded at or after time, or null when there is
   * none.
   */
  @Override
  public TemporaryLocations getTemporaryLocationByIdAndTime(final int id, final long time) {
    // With rows of activityType 3 at times 100 and 200, (3, 150) returns the row at 200 and (3,
    // 250) returns null. Rows older than time are never considered.
    final String _sql = "SELECT * FROM TemporaryLocations WHERE activityType = ? AND time >= ? ORDER BY time DESC LIMIT 1";
    // The query comes from Room's pool with room for two arguments and goes back to the pool in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final TemporaryLocations _result;
      // Only the first row is read, which is the one LIMIT 1 leaves.
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_TemporaryLocations(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The row whose accuracy is closest to the given value, or null when the table is empty.
   */
  @Override
  public TemporaryLocations getTemporaryLocationNear(final float distanceFromLocation) {
    // The argument is compared with accuracy. With accuracies 5, 12 and 30 and an argument of 10,
    // the differences are 5, 2 and 20, so the row with 12 is returned.
    final String _sql = "SELECT * FROM TemporaryLocations ORDER BY ABS(accuracy - ?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The float argument is widened to a double for binding.
    _statement.bindDouble(_argIndex, distanceFromLocation);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final TemporaryLocations _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_TemporaryLocations(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The newest stored temporary location, or null when there is none.
   */
  @Override
  public TemporaryLocations getTemporaryLocation() {
    // This is the row with the largest time across all activity types, deleted rows included.
    final String _sql = "SELECT * FROM TemporaryLocations ORDER BY time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final TemporaryLocations _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_TemporaryLocations(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every temporary location in the order it was stored.
   */
  @Override
  public List<TemporaryLocations> getAllTemporaryLocations() {
    final String _sql = "SELECT * FROM TemporaryLocations";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized to the row count; an empty table gives an empty list, never null.
      final List<TemporaryLocations> _result = new ArrayList<TemporaryLocations>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once.
      while (_cursor.moveToNext()) {
        final TemporaryLocations _item;
        _item = __entityCursorConverter_TemporaryLocations(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the temporary locations of the given activity type.
   */
  @Override
  public int getTemporaryLocationCount(final int id) {
    final String _sql = "SELECT COUNT(*) FROM TemporaryLocations WHERE activityType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so 0 is returned only if the cursor has none.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LastLocation getLastLocation(final int id) {
    // The parameter named id is matched against type; if rows match, only the first is read, and
    // none gives null.
    final String _sql = "SELECT * FROM LastLocation WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final LastLocation _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_LastLocation(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LastLocation> getAllLastLocations() {
    final String _sql = "SELECT * FROM LastLocation";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty table gives an empty list rather than null.
      final List<LastLocation> _result = new ArrayList<LastLocation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LastLocation _item;
        _item = __entityCursorConverter_LastLocation(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Column positions are looked up by name on every call, so the column order of SELECT * does not
   * matter, and a missing column throws.
   */
  private LastLocation __entityCursorConverter_LastLocation(Cursor cursor) {
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
    final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(cursor, "accuracy");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
    final double _tmpLatitude;
    _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
    final double _tmpLongitude;
    _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
    final float _tmpAccuracy;
    _tmpAccuracy = cursor.getFloat(_cursorIndexOfAccuracy);
    final long _tmpTime;
    _tmpTime = cursor.getLong(_cursorIndexOfTime);
    final int _tmpType;
    _tmpType = cursor.getInt(_cursorIndexOfType);
    // LastLocation is built wholly through its constructor and has no id column.
    return new LastLocation(_tmpLatitude,_tmpLongitude,_tmpAccuracy,_tmpTime,_tmpType);
  }

  /**
   * Called once per row. The caller must first move the cursor onto a row, as the loops and
   * moveToFirst checks above do.
   */
  private TemporaryLocations __entityCursorConverter_TemporaryLocations(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
    final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(cursor, "accuracy");
    final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(cursor, "speed");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(cursor, "time");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
    final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(cursor, "activityType");
    final int _cursorIndexOfActivityTime = CursorUtil.getColumnIndexOrThrow(cursor, "activityTime");
    final int _cursorIndexOfFirstActivityType = CursorUtil.getColumnIndexOrThrow(cursor, "firstActivityType");
    final int _cursorIndexOfFirstConfidence = CursorUtil.getColumnIndexOrThrow(cursor, "firstConfidence");
    final int _cursorIndexOfSecondActivityType = CursorUtil.getColumnIndexOrThrow(cursor, "secondActivityType");
    final int _cursorIndexOfSecondConfidence = CursorUtil.getColumnIndexOrThrow(cursor, "secondConfidence");
    final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
    final double _tmpLatitude;
    _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
    final double _tmpLongitude;
    _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
    final float _tmpAccuracy;
    _tmpAccuracy = cursor.getFloat(_cursorIndexOfAccuracy);
    final float _tmpSpeed;
    _tmpSpeed = cursor.getFloat(_cursorIndexOfSpeed);
    final long _tmpTime;
    _tmpTime = cursor.getLong(_cursorIndexOfTime);
    final String _tmpDate;
    // A NULL date comes back as null, matching how bind writes it.
    _tmpDate = cursor.getString(_cursorIndexOfDate);
    final int _tmpActivityType;
    _tmpActivityType = cursor.getInt(_cursorIndexOfActivityType);
    final String _tmpActivityTime;
    _tmpActivityTime = cursor.getString(_cursorIndexOfActivityTime);
    final int _tmpFirstActivityType;
    _tmpFirstActivityType = cursor.getInt(_cursorIndexOfFirstActivityType);
    final int _tmpFirstConfidence;
    _tmpFirstConfidence = cursor.getInt(_cursorIndexOfFirstConfidence);
    final int _tmpSecondActivityType;
    _tmpSecondActivityType = cursor.getInt(_cursorIndexOfSecondActivityType);
    final int _tmpSecondConfidence;
    _tmpSecondConfidence = cursor.getInt(_cursorIndexOfSecondConfidence);
    final boolean _tmpDeleted;
    final int _tmp;
    _tmp = cursor.getInt(_cursorIndexOfDeleted);
    _tmpDeleted = _tmp != 0;
    // id is not a constructor parameter, so it is set after construction.
    final TemporaryLocations _entity = new TemporaryLocations(_tmpLatitude,_tmpLongitude,_tmpAccuracy,_tmpSpeed,_tmpTime,_tmpDate,_tmpActivityType,_tmpActivityTime,_tmpFirstActivityType,_tmpFirstConfidence,_tmpSecondActivityType,_tmpSecondConfidence,_tmpDeleted);
    final Integer _tmpId;
    // isNull is checked first because getInt would read NULL as 0, turning a missing key into one
    // that looks real.
    if (cursor.isNull(_cursorIndexOfId)) {
      _tmpId = null;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    _entity.setId(_tmpId);
    return _entity;
  }
}
