/*
 * Stores and reads MarkNewChanges records, which hold an optional id, two nullable text columns
 * (createdAt and updatedAt) and a set of integer columns, through Room. insert and update write
 * the whole entity through adapters built in the constructor. get maps the first row of the table
 * back into an object, and clearMarkNewChanges sets the userSettings column to zero across the
 * table. Each method runs Room's suspending-transaction check first; the writers also wrap their
 * statement in a transaction that commits only when setTransactionSuccessful is reached.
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

import com.solvinia.pathmile.network.response.markNewChanges.MarkNewChanges;

public final class MarkNewChangesDaoImpl implements MarkNewChangesDao {
  private final RoomDatabase database;

  /**
   * Rebinds one compiled INSERT OR REPLACE per call; a record whose key already exists is
   * overwritten instead of rejected.
   */
  private final EntityInsertionAdapter<MarkNewChanges> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<MarkNewChanges> updateAdapter;

  private final SharedSQLiteStatement resetUserSettingsStatement;

  public MarkNewChangesDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<MarkNewChanges>(database) {
      @Override
      public String createQuery() {
        // Fifteen columns map to fifteen placeholders, and bind below sets positions 1 to 15 in
        // this exact order, so adding a column means changing the column list, the placeholders
        // and bind together.
        return "INSERT OR REPLACE INTO `MarkNewChanges` (`id`,`devices`,`userRegions`,`vehicles`,`createdAt`,`driveSubCategories`,`users`,`userSettings`,`companies`,`updatedAt`,`userId`,`drives`,`driveNotes`,`driveCategories`,`systemOption`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarkNewChanges entity) {
        // Only id, createdAt and updatedAt are null-checked; the other getters go straight to
        // bindLong.
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getDevices());
        stmt.bindLong(3, entity.getUserRegions());
        stmt.bindLong(4, entity.getVehicles());
        if (entity.getCreatedAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getCreatedAt());
        }
        stmt.bindLong(6, entity.getDriveSubCategories());
        stmt.bindLong(7, entity.getUsers());
        stmt.bindLong(8, entity.getUserSettings());
        stmt.bindLong(9, entity.getCompanies());
        if (entity.getUpdatedAt() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getUpdatedAt());
        }
        stmt.bindLong(11, entity.getUserId());
        stmt.bindLong(12, entity.getDrives());
        stmt.bindLong(13, entity.getDriveNotes());
        stmt.bindLong(14, entity.getDriveCategories());
        stmt.bindLong(15, entity.getSystemOption());
      }
    };
    // Delete adapter, created but not used by any method.
    new EntityDeletionOrUpdateAdapter<MarkNewChanges>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MarkNewChanges` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarkNewChanges entity) {
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<MarkNewChanges>(database) {
      @Override
      public String createQuery() {
        // Sixteen parameters: fifteen SET values in the insert's order, then the id again at 16
        // for WHERE; a null id there matches no row, so the update does nothing.
        return "UPDATE OR ABORT `MarkNewChanges` SET `id` = ?,`devices` = ?,`userRegions` = ?,`vehicles` = ?,`createdAt` = ?,`driveSubCategories` = ?,`users` = ?,`userSettings` = ?,`companies` = ?,`updatedAt` = ?,`userId` = ?,`drives` = ?,`driveNotes` = ?,`driveCategories` = ?,`systemOption` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarkNewChanges entity) {
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getDevices());
        stmt.bindLong(3, entity.getUserRegions());
        stmt.bindLong(4, entity.getVehicles());
        if (entity.getCreatedAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getCreatedAt());
        }
        stmt.bindLong(6, entity.getDriveSubCategories());
        stmt.bindLong(7, entity.getUsers());
        stmt.bindLong(8, entity.getUserSettings());
        stmt.bindLong(9, entity.getCompanies());
        if (entity.getUpdatedAt() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.getUpdatedAt());
        }
        stmt.bindLong(11, entity.getUserId());
        stmt.bindLong(12, entity.getDrives());
        stmt.bindLong(13, entity.getDriveNotes());
        stmt.bindLong(14, entity.getDriveCategories());
        stmt.bindLong(15, entity.getSystemOption());
        if (entity.getId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, entity.getId());
        }
      }
    };
    this.resetUserSettingsStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No WHERE clause: sets userSettings to 0 on every row and leaves all other columns
        // unchanged.
        return "UPDATE MarkNewChanges set userSettings = 0";
      }
    };
  }

  @Override
  public void insert(final MarkNewChanges markNewChangesResponse) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(markNewChangesResponse);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final MarkNewChanges markNewChangesResponse) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle runs the UPDATE OR ABORT; a constraint failure throws, setTransactionSuccessful is
      // skipped, and endTransaction rolls back.
      updateAdapter.handle(markNewChangesResponse);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public MarkNewChanges get() {
    // Selects every row but maps only the first, and the query has no ORDER BY, so which row comes
    // first is not fixed.
    final String _sql = "SELECT * FROM MarkNewChanges";
    // Zero bind arguments; the query object comes from Room's pool and goes back through release
    // in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // Reads without an explicit transaction and passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the row is read; a missing column
      // throws here instead of yielding wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "devices");
      final int _cursorIndexOfUserRegions = CursorUtil.getColumnIndexOrThrow(_cursor, "userRegions");
      final int _cursorIndexOfVehicles = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicles");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDriveSubCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "driveSubCategories");
      final int _cursorIndexOfUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "users");
      final int _cursorIndexOfUserSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "userSettings");
      final int _cursorIndexOfCompanies = CursorUtil.getColumnIndexOrThrow(_cursor, "companies");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfDrives = CursorUtil.getColumnIndexOrThrow(_cursor, "drives");
      final int _cursorIndexOfDriveNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "driveNotes");
      final int _cursorIndexOfDriveCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "driveCategories");
      final int _cursorIndexOfSystemOption = CursorUtil.getColumnIndexOrThrow(_cursor, "systemOption");
      final MarkNewChanges _result;
      // moveToFirst is false on an empty result, which is the only path to a null return.
      if (_cursor.moveToFirst()) {
        final Integer _tmpId;
        // id is the only column tested with isNull because it is held as a boxed Integer; the int
        // columns are read with getInt directly.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpDevices;
        _tmpDevices = _cursor.getInt(_cursorIndexOfDevices);
        final int _tmpUserRegions;
        _tmpUserRegions = _cursor.getInt(_cursorIndexOfUserRegions);
        final int _tmpVehicles;
        _tmpVehicles = _cursor.getInt(_cursorIndexOfVehicles);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final int _tmpDriveSubCategories;
        _tmpDriveSubCategories = _cursor.getInt(_cursorIndexOfDriveSubCategories);
        final int _tmpUsers;
        _tmpUsers = _cursor.getInt(_cursorIndexOfUsers);
        final int _tmpUserSettings;
        _tmpUserSettings = _cursor.getInt(_cursorIndexOfUserSettings);
        final int _tmpCompanies;
        _tmpCompanies = _cursor.getInt(_cursorIndexOfCompanies);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpDrives;
        _tmpDrives = _cursor.getInt(_cursorIndexOfDrives);
        final int _tmpDriveNotes;
        _tmpDriveNotes = _cursor.getInt(_cursorIndexOfDriveNotes);
        final int _tmpDriveCategories;
        _tmpDriveCategories = _cursor.getInt(_cursorIndexOfDriveCategories);
        final int _tmpSystemOption;
        _tmpSystemOption = _cursor.getInt(_cursorIndexOfSystemOption);
        // Constructor arguments follow the same column order as the INSERT list, so the two must
        // change together.
        _result = new MarkNewChanges(_tmpId,_tmpDevices,_tmpUserRegions,_tmpVehicles,_tmpCreatedAt,_tmpDriveSubCategories,_tmpUsers,_tmpUserSettings,_tmpCompanies,_tmpUpdatedAt,_tmpUserId,_tmpDrives,_tmpDriveNotes,_tmpDriveCategories,_tmpSystemOption);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clearMarkNewChanges() {
    database.assertNotSuspendingTransaction();
    // The reset statement has no parameters, so it runs exactly as acquired.
    final SupportSQLiteStatement _stmt = resetUserSettingsStatement.acquire();
    database.beginTransaction();
    try {
      // With an empty table nothing changes, and the transaction still commits.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released after endTransaction so the cached statement is free for the next call even if
      // execution throws.
      resetUserSettingsStatement.release(_stmt);
    }
  }
}
