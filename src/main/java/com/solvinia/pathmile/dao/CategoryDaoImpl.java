/*
 * Implements CategoryDao on a Room database, keeping categories and subcategories in the Category
 * and SubCategoriesItem tables. The constructor prepares the SQL for every write once. Entity
 * adapters bind an object's fields to numbered placeholders, and shared statements hold fixed
 * DELETE and UPDATE text that each call acquires, binds, runs and releases. Each write runs in its
 * own transaction, which commits only after the statement succeeds. The three reads run a pooled
 * query outside a transaction and copy each cursor row into a new entity. Inserts use INSERT OR
 * REPLACE, so a key conflict replaces the stored row instead of failing.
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

import com.solvinia.pathmile.network.response.driveCategories.Category;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;

import java.util.ArrayList;
import java.util.List;

public final class CategoryDaoImpl implements CategoryDao {
  /**
   * Writes all seven Category columns; the column list in its INSERT and the bind indexes 1 to 7
   * must stay in the same order.
   */
  private final EntityInsertionAdapter<Category> categoryInsertionAdapter;

  /**
   * Same pattern for the nine SubCategoriesItem columns, which add categoryId and userId to the
   * Category set.
   */
  private final EntityInsertionAdapter<SubCategoriesItem> subCategoryInsertionAdapter;

  /**
   * Used only for single deletes; it matches a row by id and ignores every other field.
   */
  private final EntityDeletionOrUpdateAdapter<SubCategoriesItem> subCategoryDeletionAdapter;

  /**
   * The three shared statements below are handed out by acquire() and must be given back with
   * release(), which the methods below do in a finally block.
   */
  private final SharedSQLiteStatement deleteAllCategoriesStatement;

  private final SharedSQLiteStatement deleteAllSubCategoriesStatement;

  private final SharedSQLiteStatement updateSubCategoryNameStatement;

  public CategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.categoryInsertionAdapter = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Category` (`id`,`updatedAt`,`price`,`name`,`icon`,`createdAt`,`visibleRating`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        // Each boxed field is tested for null before binding: passing a null Integer or Float to
        // bindLong or bindDouble would unbox it and throw NullPointerException, so null becomes
        // SQL NULL instead.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUpdatedAt());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(3);
        } else {
          // The Float price is widened to double for storage, and reads narrow it back with
          // getFloat, so 2.5f is stored as 2.5 and returns as 2.5f.
          stmt.bindDouble(3, value.getPrice());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreatedAt());
        }
        if (value.getVisibleRating() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getVisibleRating());
        }
      }
    };
    this.subCategoryInsertionAdapter = new EntityInsertionAdapter<SubCategoriesItem>(__db) {
      @Override
      public String createQuery() {
        // Placeholder n receives the nth listed column, so categoryId is bound at index 2 and
        // userId at index 4 in bind below.
        return "INSERT OR REPLACE INTO `SubCategoriesItem` (`id`,`categoryId`,`updatedAt`,`userId`,`price`,`name`,`icon`,`createdAt`,`visibleRating`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubCategoriesItem value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCategoryId());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUpdatedAt());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUserId());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getPrice());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIcon());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedAt());
        }
        if (value.getVisibleRating() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getVisibleRating());
        }
      }
    };
    this.subCategoryDeletionAdapter = new EntityDeletionOrUpdateAdapter<SubCategoriesItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SubCategoriesItem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubCategoriesItem value) {
        // A null id binds NULL, and because `id = NULL` is never true in SQL, such an item deletes
        // no row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.deleteAllCategoriesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table is removed.
        String _query = "DELETE FROM Category";
        return _query;
      }
    };
    this.deleteAllSubCategoriesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM SubCategoriesItem";
        return _query;
      }
    };
    this.updateSubCategoryNameStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new name and placeholder 2 is the id to match;
        // updateSubCategoryName binds them in that order.
        String _query = "UPDATE SubCategoriesItem SET name= ? WHERE id=?";
        return _query;
      }
    };
  }

  /**
   * The database that every adapter, shared statement and query of this object runs against; it is
   * set once in the constructor.
   */
  private final RoomDatabase __db;

  @Override
  public List<SubCategoriesItem> getSubCategoriesByCategoryId(int id) {
    // Returns subcategories whose categoryId equals id; SQL equality never matches NULL, so rows
    // with no categoryId are never returned here.
    final String _sql = "SELECT * FROM SubCategoriesItem WHERE categoryId= ?";
    // acquire takes a query object from a shared pool, sized for one argument; the release in the
    // finally block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // __db.assertNotSuspendingTransaction() is called before every query and write in this class, before any cursor or
    // statement is used.
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop; a missing column throws here instead
      // of yielding -1, so a mismatched table fails before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfVisibleRating = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleRating");
      // Presized to the row count; with no rows the loop never runs and an empty list, not null,
      // is returned.
      final List<SubCategoriesItem> _result = new ArrayList<SubCategoriesItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SubCategoriesItem _item;
        _item = new SubCategoriesItem();
        final Integer _tmpId;
        // isNull is checked first so that a NULL id reaches the entity as null, not as whatever
        // getInt yields for NULL.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpUpdatedAt;
        // Text columns go straight to the setter with no isNull check.
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Float _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          // Price is read as float, narrowing the double that bindDouble stored.
          _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        }
        _item.setPrice(_tmpPrice);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final Integer _tmpVisibleRating;
        if (_cursor.isNull(_cursorIndexOfVisibleRating)) {
          _tmpVisibleRating = null;
        } else {
          _tmpVisibleRating = _cursor.getInt(_cursorIndexOfVisibleRating);
        }
        _item.setVisibleRating(_tmpVisibleRating);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block runs even when mapping throws, so the cursor is closed and the query
      // returned to its pool on every path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SubCategoriesItem> getAllSubCategories() {
    // Same row mapping as getSubCategoriesByCategoryId, but unfiltered; the query takes zero
    // arguments, so nothing is bound.
    final String _sql = "SELECT * FROM SubCategoriesItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfVisibleRating = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleRating");
      final List<SubCategoriesItem> _result = new ArrayList<SubCategoriesItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SubCategoriesItem _item;
        _item = new SubCategoriesItem();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Float _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        }
        _item.setPrice(_tmpPrice);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final Integer _tmpVisibleRating;
        if (_cursor.isNull(_cursorIndexOfVisibleRating)) {
          _tmpVisibleRating = null;
        } else {
          _tmpVisibleRating = _cursor.getInt(_cursorIndexOfVisibleRating);
        }
        _item.setVisibleRating(_tmpVisibleRating);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAllSubCategories() {
    this.__db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released only after
    // endTransaction, whether the delete succeeded or threw.
    final SupportSQLiteStatement _stmt = deleteAllSubCategoriesStatement.acquire();
    // Without the setTransactionSuccessful() call before endTransaction(), the transaction ends without committing, so an exception
    // inside rolls the delete back.
    this.__db.beginTransaction();
    try {
      // The count of deleted rows returned here is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteAllSubCategoriesStatement.release(_stmt);
    }
  }

  @Override
  public void insertSubCategories(final List<SubCategoriesItem> subCategories) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // The whole list is written in one transaction: if any row throws, endTransaction runs
      // without the success flag and none of the list's rows are kept. An empty list commits with
      // no change.
      subCategoryInsertionAdapter.insert(subCategories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSubCategory(final SubCategoriesItem subCategoriesItem) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // A single item is still wrapped in a transaction, so it follows the same commit rule as the
      // list insert.
      subCategoryInsertionAdapter.insert(subCategoriesItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCategories(final List<Category> category) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Categories go through the seven-column Category adapter only, so no subcategory row is
      // written here.
      categoryInsertionAdapter.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSubCategory(final SubCategoriesItem subCategory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds only the item's id into the DELETE and runs it.
      subCategoryDeletionAdapter.handle(subCategory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllCategories() {
    this.__db.assertNotSuspendingTransaction();
    // Empties the Category table with the same acquire, transaction and release order as
    // deleteAllSubCategories.
    final SupportSQLiteStatement _stmt = deleteAllCategoriesStatement.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteAllCategoriesStatement.release(_stmt);
    }
  }

  @Override
  public List<Category> getAllCategories() {
    // Maps Category rows using the seven Category columns; categoryId and userId are neither
    // looked up nor set.
    final String _sql = "SELECT * FROM Category";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfVisibleRating = CursorUtil.getColumnIndexOrThrow(_cursor, "visibleRating");
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Category _item;
        _item = new Category();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final Float _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        }
        _item.setPrice(_tmpPrice);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final Integer _tmpVisibleRating;
        if (_cursor.isNull(_cursorIndexOfVisibleRating)) {
          _tmpVisibleRating = null;
        } else {
          _tmpVisibleRating = _cursor.getInt(_cursorIndexOfVisibleRating);
        }
        _item.setVisibleRating(_tmpVisibleRating);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateSubCategoryName(int userId, String name) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateSubCategoryNameStatement.acquire();
    int _argIndex = 1;
    // A null name binds SQL NULL, which clears the stored name rather than leaving it as it was.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    // The int is widened to long for bindLong; indexes 1 and 2 follow the placeholder order of the
    // UPDATE text.
    _stmt.bindLong(_argIndex, userId);
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      updateSubCategoryNameStatement.release(_stmt);
    }
  }
}
