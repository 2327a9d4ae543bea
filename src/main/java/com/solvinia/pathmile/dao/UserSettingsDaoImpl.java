/*
 * Keeps user settings in the UserSettings table of a Room database and lets callers change one
 * setting at a time. Whole objects are written with INSERT OR REPLACE or with an UPDATE by id. On
 * the way in, the working-hour list and the notifications object are turned into text by their
 * converters, and the two flags become 1 or 0. Each single-column setter runs a shared statement
 * with no WHERE clause, so it changes that column in every row. get reads back only the first row,
 * or returns null when the table is empty. Every write runs in its own transaction and releases
 * any shared statement afterwards.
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

import com.solvinia.pathmile.converters.NotificationsConverter;
import com.solvinia.pathmile.converters.WorkingHourListConverter;
import com.solvinia.pathmile.network.response.init.UserSettings;
import com.solvinia.pathmile.network.response.notifications.Notifications;
import com.solvinia.pathmile.network.response.workingHours.WorkingHour;

import java.util.List;

public final class UserSettingsDaoImpl implements UserSettingsDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<UserSettings> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<UserSettings> updateAdapter;

  /**
   * None of these statements has a WHERE clause. Each one is compiled once, handed out by acquire
   * and must be given back with release.
   */
  private final SharedSQLiteStatement updateHasWorkingHourStatement;

  private final SharedSQLiteStatement updateWorkingHourStatement;

  private final SharedSQLiteStatement updateDriveDetectionStatement;

  private final SharedSQLiteStatement updateMetricStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement updateNotificationsStatement;

  /**
   * Used by insert, update and get, so all three read and write the workingHour column in the same
   * text form.
   */
  private final WorkingHourListConverter workingHourConverter = new WorkingHourListConverter();

  /**
   * Used by insert, update, get and updateNotifications, so the notifications column always holds
   * text from this converter's toJson.
   */
  private final NotificationsConverter notificationsConverter = new NotificationsConverter();

  public UserSettingsDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<UserSettings>(database) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means inserting settings whose id is already stored replaces that row.
        return "INSERT OR REPLACE INTO `UserSettings` (`id`,`workingHour`,`userId`,`metric`,`type`,`driveDetection`,`resumeDetectionAt`,`hasWorkingHour`,`notifications`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserSettings value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final String _tmp;
        _tmp = workingHourConverter.toJson(value.getWorkingHour());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // userId is bound as a plain number with no null branch, unlike the other columns here.
        stmt.bindLong(3, value.getUserId());
        if (value.getMetric() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMetric());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        final int _tmp_1;
        // true is stored as 1 and false as 0; get reads any value other than 0 back as true.
        _tmp_1 = value.getDriveDetection() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getResumeDetectionAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getResumeDetectionAt());
        }
        final int _tmp_2;
        _tmp_2 = value.getHasWorkingHour() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final String _tmp_3;
        _tmp_3 = notificationsConverter.toJson(value.getNotifications());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
      }
    };
    // A delete adapter is built for the table but never kept.
    new EntityDeletionOrUpdateAdapter<UserSettings>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserSettings` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserSettings value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserSettings>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UserSettings` SET `id` = ?,`workingHour` = ?,`userId` = ?,`metric` = ?,`type` = ?,`driveDetection` = ?,`resumeDetectionAt` = ?,`hasWorkingHour` = ?,`notifications` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserSettings value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        final String _tmp;
        _tmp = workingHourConverter.toJson(value.getWorkingHour());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        stmt.bindLong(3, value.getUserId());
        if (value.getMetric() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMetric());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        final int _tmp_1;
        _tmp_1 = value.getDriveDetection() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getResumeDetectionAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getResumeDetectionAt());
        }
        final int _tmp_2;
        _tmp_2 = value.getHasWorkingHour() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final String _tmp_3;
        _tmp_3 = notificationsConverter.toJson(value.getNotifications());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          // The id is bound again at index 10 for the WHERE clause; a null id matches no row, so
          // the update changes nothing.
          stmt.bindLong(10, value.getId());
        }
      }
    };
    this.updateHasWorkingHourStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // With no WHERE clause, if the table holds two rows, both get the new value.
        final String _query = "Update UserSettings set hasWorkingHour= ?";
        return _query;
      }
    };
    this.updateWorkingHourStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "Update UserSettings set workingHour = ?";
        return _query;
      }
    };
    this.updateDriveDetectionStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "Update UserSettings set driveDetection= ?";
        return _query;
      }
    };
    this.updateMetricStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "Update UserSettings set metric= ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserSettings";
        return _query;
      }
    };
    this.updateNotificationsStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "Update UserSettings set notifications = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(UserSettings obj) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // One row per call, committed only if the insert finishes; if it throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back.
      this.insertAdapter.insert(obj);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void update(UserSettings obj) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // A settings object whose id is not in the table changes no row and raises no error.
      this.updateAdapter.handle(obj);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // Empties the table, so get returns null until settings are inserted again.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void updateWorkingHour(String workingHour) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateWorkingHourStatement.acquire();
    int _argIndex = 1;
    // The text is stored as given, but get passes this column to workingHourConverter.fromJson, so
    // it has to be in the form that converter reads; null writes NULL to every row.
    if (workingHour == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workingHour);
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      updateWorkingHourStatement.release(_stmt);
    }
  }

  @Override
  public UserSettings get() {
    final String _sql = "SELECT * FROM UserSettings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWorkingHour = CursorUtil.getColumnIndexOrThrow(_cursor, "workingHour");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "metric");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDriveDetection = CursorUtil.getColumnIndexOrThrow(_cursor, "driveDetection");
      final int _cursorIndexOfResumeDetectionAt = CursorUtil.getColumnIndexOrThrow(_cursor, "resumeDetectionAt");
      final int _cursorIndexOfHasWorkingHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hasWorkingHour");
      final int _cursorIndexOfNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notifications");
      final UserSettings _result;
      // Only the first row is read; any further rows are ignored, and an empty table gives null.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        // id is a nullable Long, checked with isNull first because getLong would turn a NULL into
        // 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final List<WorkingHour> _tmpWorkingHour;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfWorkingHour);
        _tmpWorkingHour = workingHourConverter.fromJson(_tmp);
        final int _tmpUserId;
        // userId and the two flags are read with getInt and no isNull check, so a NULL in any of
        // them comes back as 0 or false.
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpMetric;
        _tmpMetric = _cursor.getString(_cursorIndexOfMetric);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final boolean _tmpDriveDetection;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDriveDetection);
        _tmpDriveDetection = _tmp_1 != 0;
        final String _tmpResumeDetectionAt;
        _tmpResumeDetectionAt = _cursor.getString(_cursorIndexOfResumeDetectionAt);
        final boolean _tmpHasWorkingHour;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasWorkingHour);
        _tmpHasWorkingHour = _tmp_2 != 0;
        final Notifications _tmpNotifications;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfNotifications);
        _tmpNotifications = notificationsConverter.fromJson(_tmp_3);
        // Arguments follow the UserSettings constructor order: id, workingHour, userId, metric,
        // type, driveDetection, resumeDetectionAt, hasWorkingHour, notifications.
        _result = new UserSettings(_tmpId,_tmpWorkingHour,_tmpUserId,_tmpMetric,_tmpType,_tmpDriveDetection,_tmpResumeDetectionAt,_tmpHasWorkingHour,_tmpNotifications);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released in finally, even if a converter throws while
      // parsing.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateNotifications(Notifications notifications) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateNotificationsStatement.acquire();
    int _argIndex = 1;
    final String _tmp;
    // Unlike updateWorkingHour, this setter converts the object itself, so it stores the same text
    // that insert and update store.
    _tmp = notificationsConverter.toJson(notifications);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      updateNotificationsStatement.release(_stmt);
    }
  }

  @Override
  public void updateHasWorkingHour(boolean hasWorkingHour) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateHasWorkingHourStatement.acquire();
    int _argIndex = 1;
    final int _tmp;
    // true binds 1 and false binds 0, the same encoding insert uses, so get reads the value back
    // correctly.
    _tmp = hasWorkingHour ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      updateHasWorkingHourStatement.release(_stmt);
    }
  }

  @Override
  public void updateDriveDetection(boolean driveDetection) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateDriveDetectionStatement.acquire();
    int _argIndex = 1;
    final int _tmp;
    // Same 1 or 0 encoding as insert, applied to driveDetection in every row.
    _tmp = driveDetection ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      updateDriveDetectionStatement.release(_stmt);
    }
  }

  @Override
  public void updateMetric(String metric) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateMetricStatement.acquire();
    int _argIndex = 1;
    // The metric is stored as given; null writes NULL into every row.
    if (metric == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, metric);
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      updateMetricStatement.release(_stmt);
    }
  }
}
