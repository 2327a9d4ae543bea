/*
 * Keeps a table of mileage rate records in Room: insertAll adds or replaces a batch, deleteAll
 * empties the table, and getMileageRates reads every row back into a list. Writes run in a
 * transaction that commits only if the statement finishes without throwing, and the delete reuses
 * one shared compiled statement. insertAll leaves in place any row it does not overwrite, so
 * replacing the whole set takes deleteAll followed by insertAll.
 */
package com.solvinia.pathmile.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse;

import java.util.ArrayList;
import java.util.List;

public final class MileageRatesDaoImpl implements MileageRatesDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<MileageRatesResponse> insertAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public MileageRatesDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<MileageRatesResponse>(database) {
      @Override
      public String createQuery() {
        // A row whose key clashes with an existing one replaces it, so resending a rate with the
        // same id overwrites its price and name.
        return "INSERT OR REPLACE INTO `MileageRatesResponse` (`id`,`categoryId`,`subCategoryId`,`price`,`name`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MileageRatesResponse entity) {
        if (entity.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, entity.getId());
        }
        // categoryId and price are bound without a null check, unlike id, subCategoryId and name.
        stmt.bindLong(2, entity.getCategoryId());
        if (entity.getSubCategoryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, entity.getSubCategoryId());
        }
        // price is bound as a double but read back with getFloat, so the stored value is narrowed
        // to float precision on read: 0.5 comes back exactly, 0.1 only approximately.
        stmt.bindDouble(4, entity.getPrice());
        if (entity.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getName());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM MileageRatesResponse";
      }
    };
    // Price update statement, created but not used by any method.
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE MileageRatesResponse SET price= ? WHERE id= ?";
      }
    };
  }

  @Override
  public void insertAll(final List<MileageRatesResponse> mileageRatesResponses) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All rows go in one transaction, so one failing row rolls back the whole batch; an empty
      // list writes nothing.
      insertAdapter.insert(mileageRatesResponses);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // Deletes every row; the affected count returned by executeUpdateDelete is discarded.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public List<MileageRatesResponse> getMileageRates() {
    // No ORDER BY, so the list order is whatever SQLite returns.
    final String _sql = "SELECT * FROM MileageRatesResponse";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategoryId");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<MileageRatesResponse> _result = new ArrayList<MileageRatesResponse>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MileageRatesResponse _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final Integer _tmpSubCategoryId;
        // subCategoryId is nullable like id, so isNull decides between null and getInt.
        if (_cursor.isNull(_cursorIndexOfSubCategoryId)) {
          _tmpSubCategoryId = null;
        } else {
          _tmpSubCategoryId = _cursor.getInt(_cursorIndexOfSubCategoryId);
        }
        final float _tmpPrice;
        _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item = new MileageRatesResponse(_tmpId,_tmpCategoryId,_tmpSubCategoryId,_tmpPrice,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released in finally even if a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }
}
