/*
 * Stores the signed-in User and its UserSession in a Room database, binding each object field to a
 * positional SQL parameter and mapping cursor columns back into objects. The constructor builds
 * every adapter and shared statement up front, and the public methods then run each write inside
 * its own transaction and each read through a cursor that is closed in a finally block. Booleans
 * are stored as 1 or 0, with NULL for a null Boolean, and introStep is stored as the string
 * produced by the shared IntroStepConverter. Both reads return only the first row of their table,
 * or null when the table is empty.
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

import com.solvinia.pathmile.converters.IntroStepConverter;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.network.response.login.IntroStep;
import com.solvinia.pathmile.room.models.UserSession;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserRoomDao implements UserDao {
  // Database that every statement and transaction in this class runs against; it is set once in
  // the constructor.
  private final RoomDatabase __db;

  // Writes a full User row with INSERT OR REPLACE; only insert uses it.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Writes a UserSession row with INSERT OR REPLACE; only insertUserSession uses it.
  private final EntityInsertionAdapter<UserSession> __insertionAdapterOfUserSession;

  // Rewrites every column of the User row whose id matches; only update uses it.
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  // Reusable compiled statement behind deleteAll, returned to the pool after each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable one-parameter statement behind deleteUserSession.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAvatar;

  // Reusable statement behind logOut.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSessions;

  // One converter instance serves both User adapters and getUser, so introStep is written and read
  // with the same mapping.
  private final IntroStepConverter __introStepConverter = new IntroStepConverter();

  public UserRoomDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a User whose id is still 0 is written
        // with a NULL id rather than 0. OR REPLACE replaces any row that clashes on a key. The
        // sixteen placeholders must stay in the same order as the bind indexes 1 to 16 below.
        return "INSERT OR REPLACE INTO `User` (`id`,`deleted`,`companyId`,`roleId`,`timezoneOffset`,`name`,`active`,`timezoneDst`,`avatar`,`avatarName`,`type`,`email`,`introStep`,`createdAt`,`updatedAt`,`initials`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // The id getter is bound with bindLong and no null check, so this index is always bound;
        // the nullif in the query then handles the value 0.
        stmt.bindLong(1, value.getId());
        final Integer _tmp;
        // A Boolean has three states here: null binds NULL, true binds 1 and false binds 0. The
        // same pattern is used for active and timezoneDst.
        _tmp = value.getDeleted() == null ? null : (value.getDeleted() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCompanyId());
        }
        if (value.getRoleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getRoleId());
        }
        if (value.getTimezoneOffset() == null) {
          stmt.bindNull(5);
        } else {
          // timezoneOffset is bound as a double, so an offset of 5.5 is stored as 5.5.
          stmt.bindDouble(5, value.getTimezoneOffset());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        final Integer _tmp_1;
        _tmp_1 = value.getActive() == null ? null : (value.getActive() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Integer _tmp_2;
        _tmp_2 = value.getTimezoneDst() == null ? null : (value.getTimezoneDst() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatar());
        }
        if (value.getAvatarName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAvatarName());
        }
        if (value.getType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getType());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmail());
        }
        // introStep is first turned into a string by the converter; when the converter returns
        // null, the column is set to NULL.
        final String _tmp_3 = __introStepConverter.toJson(value.getIntroStep());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUpdatedAt());
        }
        if (value.getInitials() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getInitials());
        }
      }
    };
    this.__insertionAdapterOfUserSession = new EntityInsertionAdapter<UserSession>(__db) {
      @Override
      public String createQuery() {
        // The id is bound as given, so a null id binds NULL. OR REPLACE overwrites a row that has
        // the same key.
        return "INSERT OR REPLACE INTO `UserSession` (`id`,`token`,`loggedIn`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserSession value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken());
        }
        // loggedIn is a primitive boolean and is never NULL: true is stored as 1 and false as 0.
        stmt.bindLong(3, value.getLoggedIn() ? 1 : 0);
      }
    };
    // The delete adapter is built but never kept or used.
    new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `User` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // The id appears both in SET and in WHERE, and both are bound from the same getter, so the
        // row keeps its id: a User with id 7 runs "SET id = 7, … WHERE id = 7". If a constraint
        // fails, OR ABORT stops the statement and throws, and the transaction in update then rolls
        // back.
        return "UPDATE OR ABORT `User` SET `id` = ?,`deleted` = ?,`companyId` = ?,`roleId` = ?,`timezoneOffset` = ?,`name` = ?,`active` = ?,`timezoneDst` = ?,`avatar` = ?,`avatarName` = ?,`type` = ?,`email` = ?,`introStep` = ?,`createdAt` = ?,`updatedAt` = ?,`initials` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getId());
        final Integer _tmp;
        _tmp = value.getDeleted() == null ? null : (value.getDeleted() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCompanyId());
        }
        if (value.getRoleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getRoleId());
        }
        if (value.getTimezoneOffset() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getTimezoneOffset());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        final Integer _tmp_1;
        _tmp_1 = value.getActive() == null ? null : (value.getActive() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Integer _tmp_2;
        _tmp_2 = value.getTimezoneDst() == null ? null : (value.getTimezoneDst() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatar());
        }
        if (value.getAvatarName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAvatarName());
        }
        if (value.getType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getType());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmail());
        }
        final String _tmp_3 = __introStepConverter.toJson(value.getIntroStep());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUpdatedAt());
        }
        if (value.getInitials() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getInitials());
        }
        // Parameter 17 is the WHERE key. A User whose id matches no row changes nothing and raises
        // no error.
        stmt.bindLong(17, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this removes every User row.
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAvatar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE USER set avatarName=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSessions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every UserSession row and leaves the User table unchanged.
        final String _query = "DELETE FROM UserSession";
        return _query;
      }
    };
  }

  @Override
  public void insert(final User user) {
    // Fails at once if the call is made inside a suspending transaction, where this blocking work
    // must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      // The transaction is marked successful only after the insert returns; if the insert throws,
      // endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, but that count is dropped here, so updating a
      // missing row passes silently.
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block
    // after endTransaction, so it goes back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public User getUser() {
    // There is no WHERE or LIMIT; only the first row the cursor returns is mapped, and any others
    // are ignored.
    final String _sql = "SELECT * FROM user";
    // The query has zero bind arguments, and the statement is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly rather than copied, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws when a column is missing, so a table that lacks any of these
      // sixteen columns fails here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
      final int _cursorIndexOfTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "timezoneOffset");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfTimezoneDst = CursorUtil.getColumnIndexOrThrow(_cursor, "timezoneDst");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfAvatarName = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfIntroStep = CursorUtil.getColumnIndexOrThrow(_cursor, "introStep");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
      final User _result;
      // On an empty table moveToFirst returns false, and the method returns null.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Boolean _tmpDeleted;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfDeleted);
        }
        // 0 maps to false, any other integer maps to true (a stored 2 reads as true), and NULL
        // stays null.
        _tmpDeleted = _tmp == null ? null : _tmp != 0;
        final Integer _tmpCompanyId;
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
        }
        final Integer _tmpRoleId;
        if (_cursor.isNull(_cursorIndexOfRoleId)) {
          _tmpRoleId = null;
        } else {
          _tmpRoleId = _cursor.getInt(_cursorIndexOfRoleId);
        }
        final Float _tmpTimezoneOffset;
        if (_cursor.isNull(_cursorIndexOfTimezoneOffset)) {
          _tmpTimezoneOffset = null;
        } else {
          // The value is read back with getFloat to fit the Float field.
          _tmpTimezoneOffset = _cursor.getFloat(_cursorIndexOfTimezoneOffset);
        }
        final String _tmpName;
        // getString returns null for a NULL column, so the string fields need no isNull check.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Boolean _tmpActive;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfActive)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
        }
        _tmpActive = _tmp_1 == null ? null : _tmp_1 != 0;
        final Boolean _tmpTimezoneDst;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTimezoneDst)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfTimezoneDst);
        }
        _tmpTimezoneDst = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpAvatarName;
        _tmpAvatarName = _cursor.getString(_cursorIndexOfAvatarName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final IntroStep _tmpIntroStep;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfIntroStep);
        // The stored string goes back through the same converter instance that wrote it.
        _tmpIntroStep = __introStepConverter.fromJson(_tmp_3);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        final String _tmpInitials;
        _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
        // The arguments follow the column order used when writing: id, deleted, companyId, and so
        // on through initials.
        _result = new User(_tmpId,_tmpDeleted,_tmpCompanyId,_tmpRoleId,_tmpTimezoneOffset,_tmpName,_tmpActive,_tmpTimezoneDst,_tmpAvatar,_tmpAvatarName,_tmpType,_tmpEmail,_tmpIntroStep,_tmpCreatedAt,_tmpUpdatedAt,_tmpInitials);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteUserSession(final String avatarName) {
    __db.assertNotSuspendingTransaction();
    // Follows the same acquire, bind, execute and release pattern as deleteAll, binding the
    // argument at index 1 and binding NULL when it is null.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAvatar.acquire();
    int _argIndex = 1;
    if (avatarName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, avatarName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAvatar.release(_stmt);
    }
  }

  @Override
  public UserSession getUserSession() {
    final String _sql = "SELECT * FROM UserSession";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "loggedIn");
      final UserSession _result;
      // Only the first session row is mapped; with no rows the method returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final boolean _tmpLoggedIn;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLoggedIn);
        // Any non-zero value counts as logged in.
        _tmpLoggedIn = _tmp != 0;
        // The object is built from the token and flag first, and the id is applied afterwards
        // through setId.
        _result = new UserSession(_tmpToken,_tmpLoggedIn);
        final Integer _tmpId;
        // A NULL id column leaves the session id null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        }
        else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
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
  public void logOut() {
    // Only the UserSession table is cleared here; the User row stays until deleteAll runs.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSessions.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSessions.release(_stmt);
    }
  }

  @Override
  public void insertUserSession(final UserSession userSession) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR REPLACE, a session whose key matches an existing row overwrites it instead of
      // failing.
      __insertionAdapterOfUserSession.insert(userSession);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
