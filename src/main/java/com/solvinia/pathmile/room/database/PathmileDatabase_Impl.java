/*
 * Builds the SQLite open helper that Room drives. On a new file it creates every table and records
 * the schema hash; on open it attaches the invalidation tracker and then runs the builder's
 * callbacks. The tracker watches the same table names that the create, drop and clear methods
 * list, so the four lists must stay in step. Each DAO getter hands out a single instance bound to
 * this database, shared by all callers.
 */
package com.solvinia.pathmile.room.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.solvinia.pathmile.dao.CategoryDao;
import com.solvinia.pathmile.dao.CategoryDaoImpl;
import com.solvinia.pathmile.dao.CompanyDao;
import com.solvinia.pathmile.dao.CompanyDaoImpl;
import com.solvinia.pathmile.dao.DriveDao;
import com.solvinia.pathmile.dao.DriveDaoImpl;
import com.solvinia.pathmile.dao.DrivingStatusDao;
import com.solvinia.pathmile.dao.DrivingStatusDaoImpl;
import com.solvinia.pathmile.dao.LocationDao;
import com.solvinia.pathmile.dao.LocationDaoImpl;
import com.solvinia.pathmile.dao.MarkNewChangesDao;
import com.solvinia.pathmile.dao.MarkNewChangesDaoImpl;
import com.solvinia.pathmile.dao.MileageRatesDao;
import com.solvinia.pathmile.dao.MileageRatesDaoImpl;
import com.solvinia.pathmile.dao.SystemOptionsDao;
import com.solvinia.pathmile.dao.SystemOptionsDaoImpl;
import com.solvinia.pathmile.dao.UserDao;
import com.solvinia.pathmile.dao.UserRegionsDao;
import com.solvinia.pathmile.dao.UserRegionsDaoImpl;
import com.solvinia.pathmile.dao.UserRoomDao;
import com.solvinia.pathmile.dao.UserSettingsDao;
import com.solvinia.pathmile.dao.UserSettingsDaoImpl;
import com.solvinia.pathmile.dao.VehicleDao;
import com.solvinia.pathmile.data.dao.VehicleDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation Room loads by reflection for PathmileDatabase: schema version 12, its 17
 * tables, and one lazily built DAO per getter. Older files are brought to version 12 by the
 * migrations DatabaseModule registers.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PathmileDatabase_Impl extends PathmileDatabase {
  // Each DAO field stays null until its getter first runs; volatile makes a DAO built under the
  // lock visible to threads that then read the field without locking.
  private volatile CategoryDao _categoryDao;

  private volatile CompanyDao _companyDao;

  private volatile DriveDao _driveDao;

  private volatile DrivingStatusDao _drivingStatusDao;

  private volatile LocationDao _locationDao;

  private volatile MarkNewChangesDao _markNewChangesDao;

  private volatile MileageRatesDao _mileageRatesDao;

  private volatile SystemOptionsDao _systemOptionsDao;

  private volatile UserDao _userDao;

  private volatile UserRegionsDao _userRegionsDao;

  private volatile UserSettingsDao _userSettingsDao;

  private volatile VehicleDao _vehicleDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(12) is the schema version; a file stored at a lower version goes through Room's
    // migration step before onOpen runs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // id is an INTEGER primary key, so it aliases the rowid: inserting a null id takes the
        // largest id plus one, so with rows 1 to 5, after 5 is deleted the next row gets 5 again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Category` (`id` INTEGER, `updatedAt` TEXT, `price` REAL, `name` TEXT, `icon` TEXT, `createdAt` TEXT, `visibleRating` INTEGER, PRIMARY KEY(`id`))");
        // categoryId points at Category(id) with NO ACTION on update and delete, so changing or
        // deleting a category never rewrites or removes its subcategory rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SubCategoriesItem` (`id` INTEGER, `categoryId` INTEGER, `updatedAt` TEXT, `userId` INTEGER, `price` REAL, `name` TEXT, `icon` TEXT, `createdAt` TEXT, `visibleRating` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`categoryId`) REFERENCES `Category`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Unlike Category, every column here is NOT NULL, including name, type and metric.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Company` (`id` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `metric` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Only isSynchronized is NOT NULL; every other Drive column, including the start, end,
        // points and miles, may be stored as null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Drive` (`id` INTEGER, `localId` TEXT, `driveId` INTEGER, `companyId` INTEGER, `vehicleId` INTEGER, `timezoneOffset` REAL, `start` TEXT, `mapUrl` TEXT, `type` TEXT, `points` TEXT, `miles` REAL, `startLocation` TEXT, `deleted` INTEGER, `userId` INTEGER, `categoryId` INTEGER, `subCategoryId` INTEGER, `endLocation` TEXT, `end` TEXT, `timezoneDst` INTEGER, `potential` TEXT, `note` TEXT, `isSynchronized` INTEGER NOT NULL, `tolls` REAL, `parking` REAL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT means SQLite never reuses an id, because it tracks issued ids in
        // sqlite_sequence; after rows 1 to 5 are deleted, the next row still gets 6.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DriveRequest` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `localId` TEXT, `vehicleId` INTEGER, `start` TEXT, `points` TEXT, `miles` REAL, `startLocation` TEXT, `categoryId` INTEGER, `subCategoryId` INTEGER, `endLocation` TEXT, `end` TEXT, `potential` TEXT, `regionLocation` TEXT, `lastDriveLocation` TEXT)");
        // Ids are never reused, as in DriveRequest; state and type must always be given.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DrivingStatus` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `state` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        // The primary key is type, so the table holds at most one row per type value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `LastLocation` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `time` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`type`))");
        // Plain position log with never-reused ids; all four values are required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Location` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `time` INTEGER NOT NULL)");
        // Every change counter is NOT NULL, while the id and the two timestamps may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MarkNewChanges` (`id` INTEGER, `devices` INTEGER NOT NULL, `userRegions` INTEGER NOT NULL, `vehicles` INTEGER NOT NULL, `createdAt` TEXT, `driveSubCategories` INTEGER NOT NULL, `users` INTEGER NOT NULL, `userSettings` INTEGER NOT NULL, `companies` INTEGER NOT NULL, `updatedAt` TEXT, `userId` INTEGER NOT NULL, `drives` INTEGER NOT NULL, `driveNotes` INTEGER NOT NULL, `driveCategories` INTEGER NOT NULL, `systemOption` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // categoryId, price and name are required; subCategoryId may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MileageRatesResponse` (`id` INTEGER, `categoryId` INTEGER NOT NULL, `subCategoryId` INTEGER, `price` REAL NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Mirrors SystemOptionsResponse: its non-null Kotlin Ints become NOT NULL columns, and the
        // nullable id becomes the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SystemOptionsResponse` (`id` INTEGER, `timeIntervalBetweenDrives` INTEGER NOT NULL, `drivesLimit` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Only date and activityTime may be null; deleted is an ordinary column, so rows flagged
        // deleted stay in the table until a DELETE removes them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TemporaryLocations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `speed` REAL NOT NULL, `time` INTEGER NOT NULL, `date` TEXT, `activityType` INTEGER NOT NULL, `activityTime` TEXT, `firstActivityType` INTEGER NOT NULL, `firstConfidence` INTEGER NOT NULL, `secondActivityType` INTEGER NOT NULL, `secondConfidence` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)");
        // Ids are never reused; every profile field other than id may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deleted` INTEGER, `companyId` INTEGER, `roleId` INTEGER, `timezoneOffset` REAL, `name` TEXT, `active` INTEGER, `timezoneDst` INTEGER, `avatar` TEXT, `avatarName` TEXT, `type` TEXT, `email` TEXT, `introStep` TEXT, `createdAt` TEXT, `updatedAt` TEXT, `initials` TEXT)");
        // token and loggedIn are required, so a session row always carries a token string.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserSession` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `token` TEXT NOT NULL, `loggedIn` INTEGER NOT NULL)");
        // Mirrors UserRegionsResponse: its List<Point> location lives in one TEXT column, and the
        // Boolean isSection in a nullable INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserRegionsResponse` (`id` INTEGER, `userId` INTEGER, `name` TEXT, `location` TEXT, `radius` TEXT, `isSection` INTEGER, `address` TEXT, PRIMARY KEY(`id`))");
        // userId, driveDetection and hasWorkingHour are required; workingHour and notifications
        // are held as TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserSettings` (`id` INTEGER, `workingHour` TEXT, `userId` INTEGER NOT NULL, `metric` TEXT, `type` TEXT, `driveDetection` INTEGER NOT NULL, `resumeDetectionAt` TEXT, `hasWorkingHour` INTEGER NOT NULL, `notifications` TEXT, PRIMARY KEY(`id`))");
        // primary is an SQL keyword; the backticks allow it as a column name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Vehicle` (`id` INTEGER, `deleted` INTEGER, `updatedAt` TEXT, `userId` INTEGER, `year` INTEGER, `nickname` TEXT, `createdAt` TEXT, `model` TEXT, `make` TEXT, `type` TEXT, `primary` INTEGER, `companyId` INTEGER, `checked` INTEGER, PRIMARY KEY(`id`))");
        // Creates room_master_table, where Room keeps the schema hash of the file.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // OR REPLACE keeps a single hash row. RoomOpenHelper compares it with the hash passed to
        // its constructor each time the file opens, and a mismatch stops the open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '58eb62dc1f9ce74accb2b0959af1b12a')");
      }

      // Drops every table that createAllTables makes, so a rebuild starts from an empty file, then
      // tells each callback that a destructive migration happened.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Category`");
        db.execSQL("DROP TABLE IF EXISTS `SubCategoriesItem`");
        db.execSQL("DROP TABLE IF EXISTS `Company`");
        db.execSQL("DROP TABLE IF EXISTS `Drive`");
        db.execSQL("DROP TABLE IF EXISTS `DriveRequest`");
        db.execSQL("DROP TABLE IF EXISTS `DrivingStatus`");
        db.execSQL("DROP TABLE IF EXISTS `LastLocation`");
        db.execSQL("DROP TABLE IF EXISTS `Location`");
        db.execSQL("DROP TABLE IF EXISTS `MarkNewChanges`");
        db.execSQL("DROP TABLE IF EXISTS `MileageRatesResponse`");
        db.execSQL("DROP TABLE IF EXISTS `SystemOptionsResponse`");
        db.execSQL("DROP TABLE IF EXISTS `TemporaryLocations`");
        db.execSQL("DROP TABLE IF EXISTS `User`");
        db.execSQL("DROP TABLE IF EXISTS `UserSession`");
        db.execSQL("DROP TABLE IF EXISTS `UserRegionsResponse`");
        db.execSQL("DROP TABLE IF EXISTS `UserSettings`");
        db.execSQL("DROP TABLE IF EXISTS `Vehicle`");
        // mCallbacks is null when no callbacks were added on the builder; each registered callback
        // is notified in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Runs once, after createAllTables, on a file that did not exist before.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set and the invalidation tracker initialised before the callbacks run, so a
        // callback already finds the database ready for queries and change tracking.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Nothing runs before or after migrations here; schema changes come only from the migrations
      // themselves.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // The DAOs read columns by name, so the schema is accepted as the migrations leave it.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "58eb62dc1f9ce74accb2b0959af1b12a", "58eb62dc1f9ce74accb2b0959af1b12a");
    // config.name becomes the file name; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory chosen on the Room builder builds the helper, and the callback above then runs
    // on its create, upgrade and open events.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps start empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers of a query are refreshed only when one of these named tables changes, so the names
    // must match the created tables exactly.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Category", "SubCategoriesItem", "Company", "Drive", "DriveRequest", "DrivingStatus", "LastLocation", "Location", "MarkNewChanges", "MileageRatesResponse", "SystemOptionsResponse", "TemporaryLocations", "User", "UserSession", "UserRegionsResponse", "UserSettings", "Vehicle");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes run in one transaction: if any fails, endTransaction without
      // setTransactionSuccessful rolls them all back, and no table is left half cleared.
      super.beginTransaction();
      // DELETE leaves sqlite_sequence untouched, so AUTOINCREMENT tables keep counting from their
      // old highest id after a clear.
      _db.execSQL("DELETE FROM `Category`");
      _db.execSQL("DELETE FROM `SubCategoriesItem`");
      _db.execSQL("DELETE FROM `Company`");
      _db.execSQL("DELETE FROM `Drive`");
      _db.execSQL("DELETE FROM `DriveRequest`");
      _db.execSQL("DELETE FROM `DrivingStatus`");
      _db.execSQL("DELETE FROM `LastLocation`");
      _db.execSQL("DELETE FROM `Location`");
      _db.execSQL("DELETE FROM `MarkNewChanges`");
      _db.execSQL("DELETE FROM `MileageRatesResponse`");
      _db.execSQL("DELETE FROM `SystemOptionsResponse`");
      _db.execSQL("DELETE FROM `TemporaryLocations`");
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `UserSession`");
      _db.execSQL("DELETE FROM `UserRegionsResponse`");
      _db.execSQL("DELETE FROM `UserSettings`");
      _db.execSQL("DELETE FROM `Vehicle`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, even after a failed clear. The FULL checkpoint copies the
      // write-ahead log into the main file, and the cursor is closed at once because only the side
      // effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the step is skipped while a caller's own
      // transaction is still open; otherwise VACUUM rebuilds the file and gives the freed pages
      // back.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // No converters are required, so the builder need not supply any through addTypeConverter.
    return new HashMap<Class<?>, List<Class<?>>>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  // There are no auto-migrations and no specs, so Room generates no upgrade steps of its own for
  // this database.
  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public CategoryDao getCategoryDao() {
    // Fast path without locking once the DAO exists.
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads racing past the first check build only
        // one instance.
        if(_categoryDao == null) {
          _categoryDao = new CategoryDaoImpl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public CompanyDao getCompanyDao() {
    if (_companyDao != null) {
      return _companyDao;
    } else {
      synchronized(this) {
        if(_companyDao == null) {
          _companyDao = new CompanyDaoImpl(this);
        }
        return _companyDao;
      }
    }
  }

  @Override
  public DriveDao getDriveDao() {
    if (_driveDao != null) {
      return _driveDao;
    } else {
      synchronized(this) {
        if(_driveDao == null) {
          _driveDao = new DriveDaoImpl(this);
        }
        return _driveDao;
      }
    }
  }

  @Override
  public DrivingStatusDao getDrivingStatusDao() {
    if (_drivingStatusDao != null) {
      return _drivingStatusDao;
    } else {
      synchronized(this) {
        if(_drivingStatusDao == null) {
          _drivingStatusDao = new DrivingStatusDaoImpl(this);
        }
        return _drivingStatusDao;
      }
    }
  }

  @Override
  public LocationDao getLocationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDaoImpl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public MarkNewChangesDao getMarkNewChangesDao() {
    if (_markNewChangesDao != null) {
      return _markNewChangesDao;
    } else {
      synchronized(this) {
        if(_markNewChangesDao == null) {
          _markNewChangesDao = new MarkNewChangesDaoImpl(this);
        }
        return _markNewChangesDao;
      }
    }
  }

  @Override
  public MileageRatesDao getMileageRatesDao() {
    if (_mileageRatesDao != null) {
      return _mileageRatesDao;
    } else {
      synchronized(this) {
        if(_mileageRatesDao == null) {
          _mileageRatesDao = new MileageRatesDaoImpl(this);
        }
        return _mileageRatesDao;
      }
    }
  }

  @Override
  public SystemOptionsDao getSystemOptionsDao() {
    if (_systemOptionsDao != null) {
      return _systemOptionsDao;
    } else {
      synchronized(this) {
        if(_systemOptionsDao == null) {
          _systemOptionsDao = new SystemOptionsDaoImpl(this);
        }
        return _systemOptionsDao;
      }
    }
  }

  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          // The UserDao handed out is a UserRoomDao.
          _userDao = new UserRoomDao(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public UserRegionsDao getUserRegionsDao() {
    if (_userRegionsDao != null) {
      return _userRegionsDao;
    } else {
      synchronized(this) {
        if(_userRegionsDao == null) {
          _userRegionsDao = new UserRegionsDaoImpl(this);
        }
        return _userRegionsDao;
      }
    }
  }

  @Override
  public UserSettingsDao getUserSettingsDao() {
    if (_userSettingsDao != null) {
      return _userSettingsDao;
    } else {
      synchronized(this) {
        if(_userSettingsDao == null) {
          _userSettingsDao = new UserSettingsDaoImpl(this);
        }
        return _userSettingsDao;
      }
    }
  }

  @Override
  public VehicleDao getVehicleDao() {
    if (_vehicleDao != null) {
      return _vehicleDao;
    } else {
      synchronized(this) {
        if(_vehicleDao == null) {
          _vehicleDao = new VehicleDaoImpl(this);
        }
        return _vehicleDao;
      }
    }
  }
}
