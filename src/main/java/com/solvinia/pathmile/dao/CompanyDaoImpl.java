/*
 * Implements CompanyDao on a Room database for a Company table holding a company's id, deleted
 * flag, user id, name, type and metric. insert, update and deleteAll each run one prepared
 * statement inside a transaction that commits only after the statement succeeds. get reads at most
 * one row and builds a Company from it, or returns null. Insert and update bind the same six
 * fields in the same order, and update adds the id again for its WHERE clause.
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

import com.solvinia.pathmile.network.response.company.Company;

public final class CompanyDaoImpl implements CompanyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Company> companyInsertionAdapter;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<Company> companyUpdateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public CompanyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.companyInsertionAdapter = new EntityInsertionAdapter<Company>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL: a Company with id 0 is written with a NULL id,
        // while id 5 is written as 5. Under OR REPLACE a key conflict overwrites the stored row.
        return "INSERT OR REPLACE INTO `Company` (`id`,`deleted`,`userId`,`name`,`type`,`metric`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Company value) {
        stmt.bindLong(1, value.getId());
        // deleted is stored as 1 for true and 0 for false; get reads any nonzero value back as
        // true.
        stmt.bindLong(2, value.getDeleted() ? 1 : 0);
        stmt.bindLong(3, value.getUserId());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getMetric() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMetric());
        }
      }
    };
    // The deletion adapter is created but never kept or used.
    new EntityDeletionOrUpdateAdapter<Company>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Company` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Company value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.companyUpdateAdapter = new EntityDeletionOrUpdateAdapter<Company>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement with an exception; if no row
        // has the id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `Company` SET `id` = ?,`deleted` = ?,`userId` = ?,`name` = ?,`type` = ?,`metric` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Company value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDeleted() ? 1 : 0);
        stmt.bindLong(3, value.getUserId());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getMetric() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMetric());
        }
        // Placeholder 7 is the WHERE id. Binding the same id as placeholder 1 keeps the key
        // unchanged, so update never moves a row to a new id.
        stmt.bindLong(7, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM Company";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Company company) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      companyInsertionAdapter.insert(company);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Company company) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // handle binds the company and runs the UPDATE; the count of changed rows is not used.
      companyUpdateAdapter.handle(company);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    this.__db.beginTransaction();
    try {
      // Removes every Company row inside the transaction, and the statement is released after the
      // transaction ends.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public Company get() {
    // LIMIT 1 with no ORDER BY: if several rows exist, the query does not fix which one comes
    // back.
    final String _sql = "SELECT * FROM Company LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "metric");
      final Company _result;
      // On an empty table moveToFirst is false and get returns null, so callers must handle null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // Numeric columns are read straight into primitives with no isNull check.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
        // A stored 1 gives true and 0 gives false; any other nonzero value also gives true.
        _tmpDeleted = _tmp != 0;
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpMetric;
        _tmpMetric = _cursor.getString(_cursorIndexOfMetric);
        _result = new Company(_tmpId,_tmpDeleted,_tmpUserId,_tmpName,_tmpType,_tmpMetric);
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
