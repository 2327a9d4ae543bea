/*
 * Implements DrivingStatus storage on a Room database through adapters and shared statements built
 * once in the constructor. Whole-entity writes go through the insert and update adapters, which
 * bind an entity's fields to positional parameters. The type-keyed state update and delete use
 * shared statements that each method acquires, binds, executes and releases. Every public method
 * first runs Room's suspending-transaction check, then writes inside a transaction that commits
 * only if setTransactionSuccessful is reached before endTransaction.
 */
package com.solvinia.pathmile.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solvinia.pathmile.room.models.DrivingStatus;

import java.util.List;

public final class DrivingStatusDaoImpl implements DrivingStatusDao {
  private final RoomDatabase database;

  /**
   * One compiled insert, rebound for each entity; insert and insertAll both use it.
   */
  private final EntityInsertionAdapter<DrivingStatus> insertAdapter;

  /**
   * update calls handle on this adapter, which binds the entity and runs the UPDATE; handle's
   * returned row count is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<DrivingStatus> updateAdapter;

  /**
   * Shared statements are reused across calls; each acquire must be paired with a release so the
   * next call can take the cached copy.
   */
  private final SharedSQLiteStatement updateStateStatement;

  private final SharedSQLiteStatement deleteByTypeStatement;

  public DrivingStatusDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<DrivingStatus>(database) {
      @Override
      public String createQuery() {
        // On a key or unique conflict, OR REPLACE removes the clashing row and writes this one
        // instead of failing, so inserting a status whose id already exists overwrites it.
        return "INSERT OR REPLACE INTO `DrivingStatus` (`id`,`state`,`type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DrivingStatus entity) {
        // getId is boxed and may be null; binding SQL NULL avoids the NullPointerException that
        // unboxing into bindLong would throw.
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
        final int _tmp;
        // SQLite has no boolean type, so state is stored as an integer: true binds 1, false binds
        // 0.
        _tmp = entity.getState() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, entity.getType());
      }
    };
    // Delete adapter, created but not used by any method.
    new EntityDeletionOrUpdateAdapter<DrivingStatus>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DrivingStatus` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DrivingStatus entity) {
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DrivingStatus>(database) {
      @Override
      public String createQuery() {
        // id appears in SET and in WHERE, so the row is matched by its current id; a null id binds
        // WHERE id = NULL, which matches no row, and nothing changes.
        return "UPDATE OR ABORT `DrivingStatus` SET `id` = ?,`state` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DrivingStatus entity) {
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
        final int _tmp;
        _tmp = entity.getState() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, entity.getType());
        if (entity.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, entity.getId());
        }
      }
    };
    this.updateStateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Changes state on every row with the given type; zero, one or many rows may match.
        return "UPDATE DrivingStatus set state= ? WHERE type=?";
      }
    };
    // Table-clearing statements, created but not used by any method.
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM DriveRequest";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM DrivingStatus";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM Category";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM SubCategoriesItem";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM LastLocation";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM Location";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM MileageRatesResponse";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM SystemOptionsResponse";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM TemporaryLocations";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM UserRegionsResponse";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM UserSettings";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM Vehicle";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM User";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM UserSession";
      }
    };
    this.deleteByTypeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM DrivingStatus WHERE type= ?";
      }
    };
  }

  @Override
  public void insert(final DrivingStatus item) {
    // Room's guard that throws if this blocking call is made inside a suspending (coroutine)
    // transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(item);
      // Reached only if the insert did not throw; endTransaction then commits, otherwise it rolls
      // back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final DrivingStatus item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // A constraint failure under OR ABORT throws here, skipping setTransactionSuccessful so the
      // transaction rolls back.
      updateAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<DrivingStatus> statuses) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure on any element also undoes the
      // earlier ones; an empty list writes nothing.
      insertAdapter.insert(statuses);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateStateByType(final boolean state, final int status) {
    database.assertNotSuspendingTransaction();
    // acquire returns the cached compiled statement when no other caller holds it, so parameters
    // are rebound on every call.
    final SupportSQLiteStatement _stmt = updateStateStatement.acquire();
    int _argIndex = 1;
    final int _tmp;
    // Example: updateStateByType(true, 3) binds 1 as the new state and 3 as the type, setting
    // state to 1 on every row of type 3.
    _tmp = state ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, status);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released after endTransaction, so the statement is returned even when execution throws.
      updateStateStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByType(final int id) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByTypeStatement.acquire();
    int _argIndex = 1;
    // The argument named id is bound to the type column, so every row of that type is removed,
    // whatever its id.
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByTypeStatement.release(_stmt);
    }
  }
}
