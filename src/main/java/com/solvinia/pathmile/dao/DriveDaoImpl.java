/*
 * Maps Drive and DriveRequest objects to SQLite rows through Room, and holds the queries that
 * read, count and delete DriveRequest rows. The constructor builds each insert, update and delete
 * adapter once, together with one shared delete-by-localId statement; the public methods then run
 * those objects against __db. Each write method wraps its single statement in a transaction that
 * is begun on __db and ended in a finally block, so an exception leaves nothing committed. The
 * three converter fields turn point lists and single points into JSON text when rows are written,
 * and parse that text back when DriveRequest rows are read.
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

import com.solvinia.pathmile.converters.DriveRequestPointsConverter;
import com.solvinia.pathmile.converters.PointConverter;
import com.solvinia.pathmile.converters.PointListConverter;
import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.drive.DriveRequest;
import com.solvinia.pathmile.network.response.drive.DriveRequestPoint;
import com.solvinia.pathmile.network.response.drive.Point;

import java.util.ArrayList;
import java.util.List;

public final class DriveDaoImpl implements DriveDao {
  /**
   * Every adapter and the shared statement are created against this database, and every public
   * method opens its transaction or runs its query on it.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a Drive whose key already exists overwrites the stored row instead
   * of failing.
   */
  private final EntityInsertionAdapter<Drive> __insertionAdapterOfDrive;

  private final EntityInsertionAdapter<DriveRequest> __insertionAdapterOfDriveRequest;

  private final EntityDeletionOrUpdateAdapter<DriveRequest> __deletionAdapterOfDriveRequest;

  private final EntityDeletionOrUpdateAdapter<Drive> __updateAdapterOfDrive;

  /**
   * Room hands out the cached statement on acquire() while it is free and takes it back on
   * release(), so every acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDriveRequestsByKey;

  /**
   * Each converter handles one stored shape: a Drive's point list, a DriveRequest's point list,
   * and a single Point.
   */
  private final PointListConverter drivePointsConverter = new PointListConverter();

  private final DriveRequestPointsConverter driveRequestPointsConverter = new DriveRequestPointsConverter();

  private final PointConverter pointConverter = new PointConverter();

  public DriveDaoImpl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfDrive = new EntityInsertionAdapter<Drive>(database) {
      @Override
      public String createQuery() {
        // The column list fixes parameter positions 1 to 24 for bind(); a new column needs a
        // placeholder here and a bind call at the same position.
        return "INSERT OR REPLACE INTO `Drive` (`id`,`localId`,`driveId`,`companyId`,`vehicleId`,`timezoneOffset`,`start`,`mapUrl`,`type`,`points`,`miles`,`startLocation`,`deleted`,`userId`,`categoryId`,`subCategoryId`,`endLocation`,`end`,`timezoneDst`,`potential`,`note`,`isSynchronized`,`tolls`,`parking`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Drive value) {
        // Boxed getters are checked for null before binding, because unboxing a null to pass to
        // bindLong would throw NullPointerException; a null is stored as SQL NULL.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getLocalId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getLocalId());
        }
        if (value.getDriveId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, value.getDriveId());
        }
        if (value.getCompanyId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.getCompanyId());
        }
        if (value.getVehicleId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getVehicleId());
        }
        if (value.getTimezoneOffset() == null) {
          statement.bindNull(6);
        } else {
          // Bound as a double, so a fractional offset is stored as is rather than truncated.
          statement.bindDouble(6, value.getTimezoneOffset());
        }
        if (value.getStart() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getStart());
        }
        if (value.getMapUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getMapUrl());
        }
        if (value.getType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getType());
        }
        final String _tmp;
        // Points are stored as one JSON text column; if the converter returns null, the column
        // gets NULL.
        _tmp = drivePointsConverter.toJson(value.getPoints());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp);
        }
        if (value.getMiles() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, value.getMiles());
        }
        if (value.getStartLocation() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getStartLocation());
        }
        // A nullable Boolean is stored as a three-state integer: true becomes 1, false becomes 0,
        // and null stays NULL.
        final Integer _tmp_1;
        if (value.getDeleted() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getDeleted() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_1);
        }
        if (value.getUserId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, value.getUserId());
        }
        if (value.getCategoryId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, value.getCategoryId());
        }
        if (value.getSubCategoryId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, value.getSubCategoryId());
        }
        if (value.getEndLocation() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getEndLocation());
        }
        if (value.getEnd() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getEnd());
        }
        final Integer _tmp_2;
        if (value.getTimezoneDst() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getTimezoneDst() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_2);
        }
        if (value.getPotential() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getPotential());
        }
        if (value.getNote() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getNote());
        }
        // isSynchronized is a primitive boolean, so this column always receives 1 or 0 and is
        // never NULL.
        final int _tmp_3;
        _tmp_3 = value.isSynchronized() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        if (value.getTolls() == null) {
          statement.bindNull(23);
        } else {
          statement.bindDouble(23, value.getTolls());
        }
        if (value.getParking() == null) {
          statement.bindNull(24);
        } else {
          statement.bindDouble(24, value.getParking());
        }
      }
    };
    this.__insertionAdapterOfDriveRequest = new EntityInsertionAdapter<DriveRequest>(database) {
      @Override
      public String createQuery() {
        // Fourteen columns and placeholders; bind() below must fill positions 1 to 14 in this same
        // order.
        return "INSERT OR REPLACE INTO `DriveRequest` (`id`,`localId`,`vehicleId`,`start`,`points`,`miles`,`startLocation`,`categoryId`,`subCategoryId`,`endLocation`,`end`,`potential`,`regionLocation`,`lastDriveLocation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DriveRequest value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getLocalId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getLocalId());
        }
        if (value.getVehicleId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, value.getVehicleId());
        }
        if (value.getStart() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getStart());
        }
        final String _tmp;
        // A DriveRequest's points use their own converter, separate from the one for a Drive's
        // points.
        _tmp = driveRequestPointsConverter.toJson(value.getPoints());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        if (value.getMiles() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, value.getMiles());
        }
        if (value.getStartLocation() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getStartLocation());
        }
        if (value.getCategoryId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, value.getCategoryId());
        }
        if (value.getSubCategoryId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, value.getSubCategoryId());
        }
        if (value.getEndLocation() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getEndLocation());
        }
        if (value.getEnd() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getEnd());
        }
        if (value.getPotential() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getPotential());
        }
        final String _tmp_1;
        // Both locations are single Points, each stored as its own JSON text column, with NULL
        // when the converter returns null.
        _tmp_1 = pointConverter.toJson(value.getRegionLocation());
        if (_tmp_1 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = pointConverter.toJson(value.getLastDriveLocation());
        if (_tmp_2 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_2);
        }
      }
    };
    // Deletion adapter for Drive; built here but never kept or used.
    new EntityDeletionOrUpdateAdapter<Drive>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Drive` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Drive value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
    // Rows are matched on id alone, so a DriveRequest with a null id binds NULL, and because `id =
    // NULL` is never true in SQL, no row is removed.
    this.__deletionAdapterOfDriveRequest = new EntityDeletionOrUpdateAdapter<DriveRequest>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DriveRequest` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DriveRequest value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfDrive = new EntityDeletionOrUpdateAdapter<Drive>(database) {
      @Override
      public String createQuery() {
        // Every column is rewritten, id included, and the row is chosen by the 25th parameter; OR
        // ABORT makes a constraint conflict abort this statement. A Drive whose id matches no row
        // changes nothing.
        return "UPDATE OR ABORT `Drive` SET `id` = ?,`localId` = ?,`driveId` = ?,`companyId` = ?,`vehicleId` = ?,`timezoneOffset` = ?,`start` = ?,`mapUrl` = ?,`type` = ?,`points` = ?,`miles` = ?,`startLocation` = ?,`deleted` = ?,`userId` = ?,`categoryId` = ?,`subCategoryId` = ?,`endLocation` = ?,`end` = ?,`timezoneDst` = ?,`potential` = ?,`note` = ?,`isSynchronized` = ?,`tolls` = ?,`parking` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Drive value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getLocalId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getLocalId());
        }
        if (value.getDriveId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, value.getDriveId());
        }
        if (value.getCompanyId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.getCompanyId());
        }
        if (value.getVehicleId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getVehicleId());
        }
        if (value.getTimezoneOffset() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, value.getTimezoneOffset());
        }
        if (value.getStart() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getStart());
        }
        if (value.getMapUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getMapUrl());
        }
        if (value.getType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getType());
        }
        final String _tmp;
        _tmp = drivePointsConverter.toJson(value.getPoints());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp);
        }
        if (value.getMiles() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, value.getMiles());
        }
        if (value.getStartLocation() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getStartLocation());
        }
        final Integer _tmp_1;
        if (value.getDeleted() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getDeleted() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_1);
        }
        if (value.getUserId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, value.getUserId());
        }
        if (value.getCategoryId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, value.getCategoryId());
        }
        if (value.getSubCategoryId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, value.getSubCategoryId());
        }
        if (value.getEndLocation() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getEndLocation());
        }
        if (value.getEnd() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getEnd());
        }
        final Integer _tmp_2;
        if (value.getTimezoneDst() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getTimezoneDst() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, _tmp_2);
        }
        if (value.getPotential() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getPotential());
        }
        if (value.getNote() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getNote());
        }
        final int _tmp_3;
        _tmp_3 = value.isSynchronized() ? 1 : 0;
        statement.bindLong(22, _tmp_3);
        if (value.getTolls() == null) {
          statement.bindNull(23);
        } else {
          statement.bindDouble(23, value.getTolls());
        }
        if (value.getParking() == null) {
          statement.bindNull(24);
        } else {
          statement.bindDouble(24, value.getParking());
        }
        // Position 25 is the WHERE key, bound from the same id as position 1, so the matched row
        // keeps its id.
        if (value.getId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteDriveRequestsByKey = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every DriveRequest row that shares the given localId, not just one.
        final String _query = "DELETE FROM DriveRequest WHERE localId=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Drive drive) {
    // Room's check that fails if this is called from inside a suspending (coroutine) transaction.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDrive.insert(drive);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Drive drive) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds the Drive and runs the UPDATE; the affected row count it returns is
      // dropped, so a missing row goes unreported.
      __updateAdapterOfDrive.handle(drive);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDriveRequest(final DriveRequest driveRequest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by the request's id through the adapter; the affected row count is not passed back
      // to the caller.
      __deletionAdapterOfDriveRequest.handle(driveRequest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDriveRequest(final DriveRequest driveRequest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDriveRequest.insert(driveRequest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countDriveRequests() {
    // COUNT(*) yields exactly one row; for example, with three stored requests the cursor's first
    // column holds 3.
    final String _sql = "SELECT COUNT(*) FROM DriveRequest";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument keeps the cursor from being copied into memory, and null means the query
    // has no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed first, and then the query object is released back to Room's pool for
      // reuse; both run even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DriveRequest> getAllDriveRequests() {
    final String _sql = "SELECT * FROM DriveRequest";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow fails
      // at once if the table lacks a column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleId");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfMiles = CursorUtil.getColumnIndexOrThrow(_cursor, "miles");
      final int _cursorIndexOfStartLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "startLocation");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategoryId");
      final int _cursorIndexOfEndLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "endLocation");
      final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
      final int _cursorIndexOfPotential = CursorUtil.getColumnIndexOrThrow(_cursor, "potential");
      final int _cursorIndexOfRegionLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "regionLocation");
      final int _cursorIndexOfLastDriveLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDriveLocation");
      // The list is presized to the cursor's row count, so it does not need to grow while rows are
      // added.
      final List<DriveRequest> _result = new ArrayList<DriveRequest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DriveRequest _item;
        final Integer _tmpId;
        // isNull is checked first because getInt returns a primitive and cannot report a NULL
        // column.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpLocalId;
        // String columns are read without a null check; getString gives null for a NULL column.
        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
        final Integer _tmpVehicleId;
        if (_cursor.isNull(_cursorIndexOfVehicleId)) {
          _tmpVehicleId = null;
        } else {
          _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        }
        final String _tmpStart;
        _tmpStart = _cursor.getString(_cursorIndexOfStart);
        final java.util.List<DriveRequestPoint> _tmpPoints;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPoints);
        // The stored JSON text is handed to the converter even when it is null; the converter
        // decides what a missing list becomes.
        _tmpPoints = driveRequestPointsConverter.fromJson(_tmp);
        final Double _tmpMiles;
        if (_cursor.isNull(_cursorIndexOfMiles)) {
          _tmpMiles = null;
        } else {
          _tmpMiles = _cursor.getDouble(_cursorIndexOfMiles);
        }
        final String _tmpStartLocation;
        _tmpStartLocation = _cursor.getString(_cursorIndexOfStartLocation);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final Integer _tmpSubCategoryId;
        if (_cursor.isNull(_cursorIndexOfSubCategoryId)) {
          _tmpSubCategoryId = null;
        } else {
          _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
        }
        final String _tmpEndLocation;
        _tmpEndLocation = _cursor.getString(_cursorIndexOfEndLocation);
        final String _tmpEnd;
        _tmpEnd = _cursor.getString(_cursorIndexOfEnd);
        final String _tmpPotential;
        _tmpPotential = _cursor.getString(_cursorIndexOfPotential);
        final Point _tmpRegionLocation;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRegionLocation);
        // Each location column is parsed back into a Point by the same converter that wrote it.
        _tmpRegionLocation = pointConverter.fromJson(_tmp_1);
        final Point _tmpLastDriveLocation;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLastDriveLocation);
        _tmpLastDriveLocation = pointConverter.fromJson(_tmp_2);
        // The values are passed by position, so their order must match the parameters of
        // DriveRequest's constructor.
        _item = new DriveRequest(_tmpId,_tmpLocalId,_tmpVehicleId,_tmpStart,_tmpPoints,_tmpMiles,_tmpStartLocation,_tmpCategoryId,_tmpSubCategoryId,_tmpEndLocation,_tmpEnd,_tmpPotential,_tmpRegionLocation,_tmpLastDriveLocation);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteDriveRequestsByKey(final String localId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction begins; a null localId
    // binds NULL, and `localId=NULL` matches no row.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDriveRequestsByKey.acquire();
    if (localId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, localId);
    }
    __db.beginTransaction();
    try {
      // The number of rows deleted is returned by this call but ignored here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, still inside finally, so it is
      // handed back even when the delete throws.
      __preparedStmtOfDeleteDriveRequestsByKey.release(_stmt);
    }
  }
}
