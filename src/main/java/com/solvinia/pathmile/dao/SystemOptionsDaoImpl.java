/*
 * Persists SystemOptionsResponse records, each an optional id plus timeIntervalBetweenDrives and
 * drivesLimit, through Room. insert adds or replaces by key, update rewrites the row matching the
 * entity's id, and deleteAll empties the table. Each method runs Room's suspending-transaction
 * check, then its statement inside a transaction that commits only when setTransactionSuccessful
 * is reached.
 */
package com.solvinia.pathmile.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solvinia.pathmile.network.response.systemOptions.SystemOptionsResponse;

public final class SystemOptionsDaoImpl implements SystemOptionsDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<SystemOptionsResponse> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<SystemOptionsResponse> updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public SystemOptionsDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<SystemOptionsResponse>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row whose key already exists, so inserting the same id twice
        // keeps only the later values.
        return "INSERT OR REPLACE INTO `SystemOptionsResponse` (`id`,`timeIntervalBetweenDrives`,`drivesLimit`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemOptionsResponse entity) {
        // id is boxed and may be null; it is bound as SQL NULL rather than unboxed.
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getTimeIntervalBetweenDrives());
        stmt.bindLong(3, entity.getDrivesLimit());
      }
    };
    // Delete adapter, created but not used by any method.
    new EntityDeletionOrUpdateAdapter<SystemOptionsResponse>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SystemOptionsResponse` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemOptionsResponse entity) {
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<SystemOptionsResponse>(database) {
      @Override
      public String createQuery() {
        // id is bound at 1 and again at 4 for WHERE; a null id compares as NULL, matches no row,
        // and the update changes nothing.
        return "UPDATE OR ABORT `SystemOptionsResponse` SET `id` = ?,`timeIntervalBetweenDrives` = ?,`drivesLimit` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemOptionsResponse entity) {
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getTimeIntervalBetweenDrives());
        stmt.bindLong(3, entity.getDrivesLimit());
        if (entity.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, entity.getId());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM SystemOptionsResponse";
      }
    };
  }

  @Override
  public void insert(final SystemOptionsResponse response) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(response);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final SystemOptionsResponse response) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If OR ABORT hits a constraint, handle throws before setTransactionSuccessful, so
      // endTransaction rolls the update back.
      updateAdapter.handle(response);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // acquire returns the cached compiled DELETE when no other caller holds it; release in finally
    // gives it back.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // Removes every row; on an empty table it succeeds and changes nothing.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }
}
