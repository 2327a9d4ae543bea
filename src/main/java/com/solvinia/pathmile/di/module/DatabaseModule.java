/*
 * Builds the app's Room database and derives from it the local data-access objects the app
 * injects. The work runs in two layers: the provide...Dao methods each read one dao-package DAO
 * out of a PathmileDatabase, and the provide...Local methods each wrap such a DAO in a repository
 * class typed as the matching dao2 interface. provideDatabase therefore has to run first, since
 * its result feeds the DAO readers, whose results are in turn the inputs of the Local methods. The
 * module's one piece of state is the public database field, overwritten on each provideDatabase
 * call.
 */
package com.solvinia.pathmile.di.module;

import android.app.Application;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.solvinia.pathmile.data.repository.CategoryRepositoryImpl;
import com.solvinia.pathmile.data.repository.CompanyRepositoryImpl;
import com.solvinia.pathmile.data.repository.DriveRepositoryImpl;
import com.solvinia.pathmile.data.repository.LocationRepositoryImpl;
import com.solvinia.pathmile.data.repository.MarkNewChangesRepositoryImpl;
import com.solvinia.pathmile.data.repository.MileageRatesRepositoryImpl;
import com.solvinia.pathmile.data.repository.PathMileRepositoryImpl;
import com.solvinia.pathmile.data.repository.SystemOptionsRepositoryImpl;
import com.solvinia.pathmile.data.repository.UserRegionsRepositoryImpl;
import com.solvinia.pathmile.data.repository.UserRepositoryImpl;
import com.solvinia.pathmile.data.repository.UserSettingsRepository;
import com.solvinia.pathmile.data.repository.VehicleRepositoryImpl;
import com.solvinia.pathmile.migrations.Migration10To11;
import com.solvinia.pathmile.migrations.Migration10To12;
import com.solvinia.pathmile.migrations.Migration11To12;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.dao2.MarkNewChangesDao;
import com.solvinia.pathmile.dao2.MileageRatesDao;
import com.solvinia.pathmile.dao2.DrivingStatusDao;
import com.solvinia.pathmile.dao2.SystemOptionsDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.dao2.VehicleDao;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds no injected dependencies; every input arrives as a method argument, so one instance can
 * serve any number of calls.
 */
public final class DatabaseModule {

    // Last database built by provideDatabase.
    public PathmileDatabase database;

    /**
     * The only Local method that needs the database itself as well as a DAO; both are passed on to
     * PathMileRepositoryImpl, whose result is typed as dao2.DrivingStatusDao.
     */
    public final DrivingStatusDao provideLocalPathMile(com.solvinia.pathmile.dao.DrivingStatusDao pathMileDao, PathmileDatabase pathmileDatabase) {
        // The arguments are checked in order, so a null DAO fails before the database argument is
        // looked at.
        Intrinsics.checkNotNullParameter(pathMileDao, "pathMileDao");
        Intrinsics.checkNotNullParameter(pathmileDatabase, "pathmileDatabase");
        return new PathMileRepositoryImpl(pathMileDao, pathmileDatabase);
    }

    /**
     * Wraps the raw category DAO; the result type dao2.SubCategoryDao differs in name from its
     * input, so callers ask for SubCategoryDao, not a second CategoryDao.
     */
    public final SubCategoryDao provideCategoryLocal(com.solvinia.pathmile.dao.CategoryDao categoryDao) {
        Intrinsics.checkNotNullParameter(categoryDao, "categoryDao");
        return new CategoryRepositoryImpl(categoryDao);
    }

    /**
     * Input and output share the simple name CompanyDao, so the input is written with its dao
     * package to tell them apart.
     */
    public final CompanyDao provideCompanyLocal(com.solvinia.pathmile.dao.CompanyDao companyDao) {
        Intrinsics.checkNotNullParameter(companyDao, "companyDao");
        return new CompanyRepositoryImpl(companyDao);
    }

    /**
     * Converts the dao.DriveDao into a DriveRequestDao by wrapping it in DriveRepositoryImpl.
     */
    public final DriveRequestDao provideDriveLocal(com.solvinia.pathmile.dao.DriveDao driveDao) {
        Intrinsics.checkNotNullParameter(driveDao, "driveDao");
        return new DriveRepositoryImpl(driveDao);
    }

    public final LocationDao provideLocationLocal(com.solvinia.pathmile.dao.LocationDao locationDao) {
        Intrinsics.checkNotNullParameter(locationDao, "locationDao");
        return new LocationRepositoryImpl(locationDao);
    }

    public final MarkNewChangesDao provideMarkNewChangesLocal(com.solvinia.pathmile.dao.MarkNewChangesDao markNewChangesDao) {
        Intrinsics.checkNotNullParameter(markNewChangesDao, "markNewChangesDao");
        return new MarkNewChangesRepositoryImpl(markNewChangesDao);
    }

    public final MileageRatesDao provideMileageRatesLocal(com.solvinia.pathmile.dao.MileageRatesDao mileageRatesDao) {
        Intrinsics.checkNotNullParameter(mileageRatesDao, "mileageRatesDao");
        return new MileageRatesRepositoryImpl(mileageRatesDao);
    }

    /**
     * Reads the category DAO straight from the database; repeated calls return whatever
     * PathmileDatabase.getCategoryDao hands back, with no caching in this module.
     */
    public final com.solvinia.pathmile.dao.CategoryDao provideCategoryDao(PathmileDatabase pathmileDatabase) {
        Intrinsics.checkNotNullParameter(pathmileDatabase, "pathmileDatabase");
        return pathmileDatabase.getCategoryDao();
    }

    public final com.solvinia.pathmile.dao.CompanyDao provideCompanyDao(PathmileDatabase pathmileDatabase) {
        Intrinsics.checkNotNullParameter(pathmileDatabase, "pathmileDatabase");
        return pathmileDatabase.getCompanyDao();
    }

    public final com.solvinia.pathmile.dao.DriveDao provideDriveDao(PathmileDatabase pathmileDatabase) {
        Intrinsics.checkNotNullParameter(pathmileDatabase, "pathmileDatabase");
        return pathmileDatabase.getDriveDao();
    }

    public final com.solvinia.pathmile.dao.LocationDao provideLocationDao(PathmileDatabase pathmileDatabase) {
        Intrinsics.checkNotNullParameter(pathmileDatabase, "pathmileDatabase");
        return pathmileDatabase.getLocationDao();
    }

    public final com.solvinia.pathmile.dao.MarkNewChangesDao provideMarkNewChangesDao(PathmileDatabase pathmileDatabase) {
        Intrinsics.checkNotNullParameter(pathmileDatabase, "pathmileDatabase");
        return pathmileDatabase.getMarkNewChangesDao();
    }

    public final com.solvinia.pathmile.dao.MileageRatesDao provideMileageRatesDao(PathmileDatabase pathmileDatabase) {
        Intrinsics.checkNotNullParameter(pathmileDatabase, "pathmileDatabase");
        return pathmileDatabase.getMileageRatesDao();
    }

    /**
     * Named for PathMile but returns the driving-status DAO, which provideLocalPathMile takes as
     * its first argument.
     */
    public final com.solvinia.pathmile.dao.DrivingStatusDao providePathMileDao(PathmileDatabase pathmileDatabase) {
        Intrinsics.checkNotNullParameter(pathmileDatabase, "pathmileDatabase");
        return pathmileDatabase.getDrivingStatusDao();
    }

    /**
     * Builds the Room database backed by the file pathMile-db under the application context and
     * stores the result in the database field before returning it. Each call builds a new database
     * object and replaces the field.
     */
    public final PathmileDatabase provideDatabase(Application mApplication) {
        Intrinsics.checkNotNullParameter(mApplication, "mApplication");
        RoomDatabase.Builder builder = Room.databaseBuilder(mApplication, PathmileDatabase.class, "pathMile-db");
        // Turns off Room's check that rejects queries on the main thread, so DAOs from this
        // database can be called from UI code without throwing.
        builder.allowMainThreadQueries();
        // Registers schema migrations so that files at version 10 or 11 can be upgraded; a version
        // 10 file has both a direct step and a two-step path, and Room picks among the registered
        // migrations by their start and end versions. Without a path for a file's version, Room
        // fails when opening it instead of migrating.
        builder.addMigrations(Migration10To11.INSTANCE.getMigration(), Migration11To12.INSTANCE.getMigration(),
                Migration10To12.INSTANCE.getMigration());
        // build() is typed as RoomDatabase, so the cast below narrows it; Room creates the
        // instance from the PathmileDatabase class passed to the builder, which makes the cast
        // hold.
        RoomDatabase built = builder.build();
        Intrinsics.checkNotNullExpressionValue(built, "Room.databaseBuilder(mAp\u2026\n                .build()");
        PathmileDatabase database = (PathmileDatabase) built;
        // Stored before returning so other code can reach the same database through the module.
        this.database = database;
        if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pathmileDatabase");
            throw null;
        }

        return database;
    }

    public final com.solvinia.pathmile.dao.SystemOptionsDao provideSystemOptionsDao(PathmileDatabase pathmileDatabase) {
        Intrinsics.checkNotNullParameter(pathmileDatabase, "pathmileDatabase");
        return pathmileDatabase.getSystemOptionsDao();
    }

    public final com.solvinia.pathmile.dao.UserDao provideUserDao(PathmileDatabase pathmileDatabase) {
        Intrinsics.checkNotNullParameter(pathmileDatabase, "pathmileDatabase");
        return pathmileDatabase.getUserDao();
    }

    public final com.solvinia.pathmile.dao.UserRegionsDao provideUserRegionsDao(PathmileDatabase pathmileDatabase) {
        Intrinsics.checkNotNullParameter(pathmileDatabase, "pathmileDatabase");
        return pathmileDatabase.getUserRegionsDao();
    }

    public final com.solvinia.pathmile.dao.UserSettingsDao provideUserSettingsDao(PathmileDatabase pathmileDatabase) {
        Intrinsics.checkNotNullParameter(pathmileDatabase, "pathmileDatabase");
        return pathmileDatabase.getUserSettingsDao();
    }

    public final com.solvinia.pathmile.dao.VehicleDao provideVehicleDao(PathmileDatabase pathmileDatabase) {
        Intrinsics.checkNotNullParameter(pathmileDatabase, "pathmileDatabase");
        return pathmileDatabase.getVehicleDao();
    }

    /**
     * Wraps the dao SystemOptionsDao into SystemOptionsRepositoryImpl, returned as the dao2
     * interface of the same simple name.
     */
    public final SystemOptionsDao provideSystemOptionsLocal(com.solvinia.pathmile.dao.SystemOptionsDao systemOptionsDao) {
        Intrinsics.checkNotNullParameter(systemOptionsDao, "systemOptionsDao");
        return new SystemOptionsRepositoryImpl(systemOptionsDao);
    }

    public final UserRegionsDao provideUserRegionsLocal(com.solvinia.pathmile.dao.UserRegionsDao userRegionsDao) {
        Intrinsics.checkNotNullParameter(userRegionsDao, "userRegionsDao");
        return new UserRegionsRepositoryImpl(userRegionsDao);
    }

    public final UserDao provideUserLocal(com.solvinia.pathmile.dao.UserDao userDao) {
        Intrinsics.checkNotNullParameter(userDao, "userDao");
        return new UserRepositoryImpl(userDao);
    }

    /**
     * Unlike its neighbours, the wrapper class here is UserSettingsRepository, without the Impl
     * suffix.
     */
    public final UserSettingsDao provideUserSettingsLocal(com.solvinia.pathmile.dao.UserSettingsDao userSettingsDao) {
        Intrinsics.checkNotNullParameter(userSettingsDao, "userSettingsDao");
        return new UserSettingsRepository(userSettingsDao);
    }

    /**
     * Each call returns a new VehicleRepositoryImpl, so sharing one wrapper is left to the caller
     * or its scope.
     */
    public final VehicleDao provideVehicleLocal(com.solvinia.pathmile.dao.VehicleDao vehicleDao) {
        Intrinsics.checkNotNullParameter(vehicleDao, "vehicleDao");
        return new VehicleRepositoryImpl(vehicleDao);
    }
}
