/*
 * Provides the Room data-access methods for the `Vehicle` table: inserts, updates, deletes, bulk
 * clears, a reset of the primary flag and an observable list of all rows. The constructor builds
 * four entity adapters that bind a `Vehicle`'s thirteen fields to SQL placeholders, plus two
 * shared fixed statements, all tied to one `RoomDatabase`. Each write method first asserts it is
 * not inside a suspending transaction, then runs its adapter or statement inside its own
 * begin/commit/end transaction block. The read path converts each cursor row back into a
 * `Vehicle`, turning stored 0/1 integers into nullable `Boolean`s, which is the reverse of the
 * adapters' binding.
 */
package com.solvinia.pathmile.data.dao;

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

import com.solvinia.pathmile.dao.VehicleDao;
import com.solvinia.pathmile.room.models.Vehicle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each write runs in its own transaction, so two calls (for example `resetPrimary` and then
 * `update`) are not atomic together unless the caller wraps them in an outer transaction.
 */
public final class VehicleDaoImpl implements VehicleDao {
    /**
     * Shared by every adapter and statement below; each write method opens and ends its
     * transaction on this database.
     */
    private final RoomDatabase database;
    
    /**
     * Backs `insert`; REPLACE means a row whose key conflicts with the new one is removed and the
     * new row takes its place, so no exception is raised on a duplicate id.
     */
    private final EntityInsertionAdapter<Vehicle> insertOrReplaceAdapter;
    
    /**
     * Backs `insertAll`; ABORT makes a conflicting row fail the statement with an exception
     * instead of overwriting it.
     */
    private final EntityInsertionAdapter<Vehicle> insertAbortAdapter;
    
    /**
     * Backs `delete`; it binds only the id, so the other fields of the passed `Vehicle` have no
     * effect on which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter<Vehicle> deleteAdapter;
    
    /**
     * Backs `update`; it rewrites all thirteen columns of the row that matches the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<Vehicle> updateAdapter;
    
    /**
     * Compiled statement with no parameters that is reused by `resetPrimary` through acquire and
     * release.
     */
    private final SharedSQLiteStatement resetPrimaryStatement;
    
    /**
     * Compiled statement with no parameters that is reused by `clearAll`, and through it by
     * `deleteAll`.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    
    /**
     * Only the adapter objects are built here; each one supplies its SQL through `createQuery` and
     * fills the placeholders in `bind`, and Room calls both when a write method runs.
     */
    public VehicleDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<Vehicle>(__db) {
            @Override
            public String createQuery() {
                // The column order here sets the placeholder indices: `bind` must write id to 1,
                // deleted to 2 and so on up to checked at 13, or values would land in the wrong
                // columns.
                return "INSERT OR REPLACE INTO `Vehicle` (`id`,`deleted`,`updatedAt`,`userId`,`year`,`nickname`,`createdAt`,`model`,`make`,`type`,`primary`,`companyId`,`checked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            
            @Override
            public void bind(final SupportSQLiteStatement statement, final Vehicle value) {
                // Each nullable field is tested before binding, because a null boxed value cannot
                // be unboxed into `bindLong`; null becomes SQL NULL instead.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId()); }
                
                // Booleans are stored as integers with three states: true binds 1, false binds 0,
                // and null stays NULL, so "unknown" remains distinct from false.
                final Integer _tmp;
                if (value.getDeleted() == null) {
                    _tmp = null;
                } else {
                    _tmp = ((value.getDeleted()) ? 1 : 0); }
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp); }
                
                if (value.getUpdatedAt() == null) {
                    statement.bindNull(3);
                } else {
                    // Timestamps are bound as text exactly as the entity holds them; no parsing or
                    // formatting happens here.
                    statement.bindString(3, value.getUpdatedAt()); }
                
                if (value.getUserId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getUserId()); }
                
                if (value.getYear() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getYear()); }
                
                if (value.getNickname() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getNickname()); }
                
                if (value.getCreatedAt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getCreatedAt()); }
                
                if (value.getModel() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getModel()); }
                
                if (value.getMake() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getMake()); }
                
                if (value.getType() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getType()); }
                
                // Uses the same three-state mapping as `deleted`, so a `Vehicle` whose primary
                // flag is false stores 0, not NULL.
                final Integer _tmp_1;
                if (value.getPrimary() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = ((value.getPrimary()) ? 1 : 0); }
                if (_tmp_1 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_1); }
                
                if (value.getCompanyId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, value.getCompanyId()); }
                
                final Integer _tmp_2;
                if (value.getChecked() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = ((value.getChecked()) ? 1 : 0); }
                if (_tmp_2 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, _tmp_2); }
                
            }
        };
        this.insertAbortAdapter = new EntityInsertionAdapter<Vehicle>(__db) {
            @Override
            public String createQuery() {
                // Same thirteen columns and the same binding order as the REPLACE adapter; only
                // the conflict clause differs.
                return "INSERT OR ABORT INTO `Vehicle` (`id`,`deleted`,`updatedAt`,`userId`,`year`,`nickname`,`createdAt`,`model`,`make`,`type`,`primary`,`companyId`,`checked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            
            @Override
            public void bind(final SupportSQLiteStatement statement, final Vehicle value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId()); }
                
                final Integer _tmp;
                if (value.getDeleted() == null) {
                    _tmp = null;
                } else {
                    _tmp = ((value.getDeleted()) ? 1 : 0); }
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp); }
                
                if (value.getUpdatedAt() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getUpdatedAt()); }
                
                if (value.getUserId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getUserId()); }
                
                if (value.getYear() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getYear()); }
                
                if (value.getNickname() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getNickname()); }
                
                if (value.getCreatedAt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getCreatedAt()); }
                
                if (value.getModel() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getModel()); }
                
                if (value.getMake() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getMake()); }
                
                if (value.getType() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getType()); }
                
                final Integer _tmp_1;
                if (value.getPrimary() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = ((value.getPrimary()) ? 1 : 0); }
                if (_tmp_1 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_1); }
                
                if (value.getCompanyId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, value.getCompanyId()); }
                
                final Integer _tmp_2;
                if (value.getChecked() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = ((value.getChecked()) ? 1 : 0); }
                if (_tmp_2 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, _tmp_2); }
                
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Vehicle>(__db) {
            @Override
            public String createQuery() {
                // Binding a null id gives `id = NULL`, which SQL never treats as true, so such an
                // entity deletes nothing and raises no error.
                return "DELETE FROM `Vehicle` WHERE `id` = ?";
            }
            
            @Override
            public void bind(final SupportSQLiteStatement statement, final Vehicle value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId()); }
                
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Vehicle>(__db) {
            @Override
            public String createQuery() {
                // Has fourteen placeholders: 1 to 13 are the SET values in insert order, and 14 is
                // the id in the WHERE clause.
                return "UPDATE OR ABORT `Vehicle` SET `id` = ?,`deleted` = ?,`updatedAt` = ?,`userId` = ?,`year` = ?,`nickname` = ?,`createdAt` = ?,`model` = ?,`make` = ?,`type` = ?,`primary` = ?,`companyId` = ?,`checked` = ? WHERE `id` = ?";
            }
            
            @Override
            public void bind(final SupportSQLiteStatement statement, final Vehicle value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId()); }
                
                final Integer _tmp;
                if (value.getDeleted() == null) {
                    _tmp = null;
                } else {
                    _tmp = ((value.getDeleted()) ? 1 : 0); }
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp); }
                
                if (value.getUpdatedAt() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getUpdatedAt()); }
                
                if (value.getUserId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.getUserId()); }
                
                if (value.getYear() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getYear()); }
                
                if (value.getNickname() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getNickname()); }
                
                if (value.getCreatedAt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getCreatedAt()); }
                
                if (value.getModel() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getModel()); }
                
                if (value.getMake() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getMake()); }
                
                if (value.getType() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getType()); }
                
                final Integer _tmp_1;
                if (value.getPrimary() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = ((value.getPrimary()) ? 1 : 0); }
                if (_tmp_1 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_1); }
                
                if (value.getCompanyId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, value.getCompanyId()); }
                
                final Integer _tmp_2;
                if (value.getChecked() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = ((value.getChecked()) ? 1 : 0); }
                if (_tmp_2 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, _tmp_2); }
                
                // Parameter 14 is bound from the same getter as parameter 1, so the row is found
                // by its current id and the id column is set to that same value.
                if (value.getId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, value.getId()); }
                
            }
        };
        this.resetPrimaryStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so it sets the flag to 0 on every row, including rows where
                // it was NULL; a caller can then mark a single row as primary.
                return "UPDATE Vehicle SET 'primary'=0";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row in a single statement; the table itself stays in place.
                return "DELETE FROM Vehicle";
            }
        };
    }
    
    @Override
    public void resetPrimary() {
        // Room rejects a blocking call made from inside a suspending transaction, so this check
        // runs before any lock is taken.
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction starts and released in the
        // finally block, so it returns to the pool on both success and failure.
        final SupportSQLiteStatement _stmt = this.resetPrimaryStatement.acquire();
        this.database.beginTransaction();
        try {
            // The count of affected rows is returned by the call but discarded; with an empty
            // table it is 0 and the method still completes normally.
            _stmt.executeUpdateDelete();
            // Without this mark, `endTransaction` would roll the update back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.resetPrimaryStatement.release(_stmt);
        }
    }
    
    @Override
    public void insertAll(final List<Vehicle> vehicle) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Every element is inserted in list order inside this single transaction; an empty
            // list commits nothing. If any row conflicts, the ABORT exception skips
            // `setTransactionSuccessful`, so the rows already inserted in this call are rolled
            // back too.
            this.insertAbortAdapter.insert(vehicle);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
    
    @Override
    public void update(final Vehicle vehicle) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // `handle` returns how many rows changed, and that count is dropped here; a `Vehicle`
            // whose id is not in the table changes nothing and does not fail.
            this.updateAdapter.handle(vehicle);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
    
    @Override
    public LiveData<List<Vehicle>> getAllLiveData() {
        final String _sql = "SELECT * FROM Vehicle";
        // The second argument is the number of bind parameters, which is 0 because the query has
        // no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The invalidation tracker runs the callable again whenever the `Vehicle` table is marked
        // changed, such as after any write method here, and posts the new list to active
        // observers. `false` means the query is not run inside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[] { "Vehicle" }, false, new Callable<List<Vehicle>>() {
            @Override
            public List<Vehicle> call() {
                // The query runs on the thread the LiveData uses for the callable, with no
                // cancellation signal.
                final Cursor _cursor = DBUtil.query(VehicleDaoImpl.this.database, _statement, false, null);
                try {
                    // Column positions are looked up once by name before the row loop; a missing
                    // column throws here rather than returning wrong data.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
                    final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                    final int _cursorIndexOfMake = CursorUtil.getColumnIndexOrThrow(_cursor, "make");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "primary");
                    final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
                    final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
                    // The list is pre-sized to the row count, so an empty table gives an empty
                    // list, not null.
                    final List<Vehicle> _result = new ArrayList<Vehicle>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Vehicle _item;
                        final Integer _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            // `isNull` is checked first, because `getInt` on a NULL column cannot
                            // represent "no value" in an `Integer`.
                            _tmpId = _cursor.getInt(_cursorIndexOfId); }
                        final Boolean _tmpDeleted;
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfDeleted)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfDeleted); }
                        if (_tmp == null) {
                            _tmpDeleted = null;
                        } else {
                            // Any non-zero integer reads as true, so a stored 2 becomes true, 0
                            // becomes false, and NULL stays null.
                            _tmpDeleted = _tmp != 0; }
                        final String _tmpUpdatedAt;
                        // The text columns are read without an `isNull` check, and the values go
                        // to the constructor as they are.
                        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
                        final Integer _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId); }
                        final Integer _tmpYear;
                        if (_cursor.isNull(_cursorIndexOfYear)) {
                            _tmpYear = null;
                        } else {
                            _tmpYear = _cursor.getInt(_cursorIndexOfYear); }
                        final String _tmpNickname;
                        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
                        final String _tmpCreatedAt;
                        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
                        final String _tmpModel;
                        _tmpModel = _cursor.getString(_cursorIndexOfModel);
                        final String _tmpMake;
                        _tmpMake = _cursor.getString(_cursorIndexOfMake);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final Boolean _tmpPrimary;
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfPrimary)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfPrimary); }
                        if (_tmp_1 == null) {
                            _tmpPrimary = null;
                        } else {
                            _tmpPrimary = _tmp_1 != 0; }
                        final Integer _tmpCompanyId;
                        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
                            _tmpCompanyId = null;
                        } else {
                            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId); }
                        final Boolean _tmpChecked;
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfChecked)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfChecked); }
                        if (_tmp_2 == null) {
                            _tmpChecked = null;
                        } else {
                            _tmpChecked = _tmp_2 != 0; }
                        // The constructor arguments follow the same thirteen-column order used by
                        // the insert and update statements.
                        _item = new Vehicle(_tmpId, _tmpDeleted, _tmpUpdatedAt, _tmpUserId, _tmpYear, _tmpNickname, _tmpCreatedAt, _tmpModel, _tmpMake, _tmpType, _tmpPrimary, _tmpCompanyId, _tmpChecked);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed in the finally block, so it is also released when
                    // building a row throws.
                    _cursor.close();
                }
            }
            
            @Override
            protected void finalize() {
                // The pooled query object is returned only when this callable is garbage
                // collected, because the LiveData may run `call` many times over its lifetime.
                _statement.release();
            }
        });
    }
    
    @Override
    public void clearAll() {
        // Runs the same guard, transaction and acquire/release sequence as `resetPrimary`, but
        // with the DELETE statement.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // `endTransaction` runs before the statement is released, so the statement is still
            // held while the commit or rollback completes.
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }
    
    /**
     * Same statement as clearAll.
     */
    @Override
    public void deleteAll() {
        // Has no statement or transaction of its own; it gets all its behaviour, including the
        // transaction, from `clearAll`.
        clearAll();
    }
    
    @Override
    public void delete(final Vehicle vehicle) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A null or unknown id leaves the table unchanged, and the transaction still commits.
            this.deleteAdapter.handle(vehicle);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
    
    @Override
    public void insert(final Vehicle vehicle) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Unlike `insertAll`, a duplicate id here replaces the stored row instead of throwing,
            // so calling it again with the same id acts as an overwrite.
            this.insertOrReplaceAdapter.insert(vehicle);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
