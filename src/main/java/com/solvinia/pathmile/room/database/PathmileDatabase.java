package com.solvinia.pathmile.room.database;

import androidx.room.RoomDatabase;

import com.solvinia.pathmile.dao.CategoryDao;
import com.solvinia.pathmile.dao.CompanyDao;
import com.solvinia.pathmile.dao.DriveDao;
import com.solvinia.pathmile.dao.DrivingStatusDao;
import com.solvinia.pathmile.dao.LocationDao;
import com.solvinia.pathmile.dao.MarkNewChangesDao;
import com.solvinia.pathmile.dao.MileageRatesDao;
import com.solvinia.pathmile.dao.SystemOptionsDao;
import com.solvinia.pathmile.dao.UserDao;
import com.solvinia.pathmile.dao.UserRegionsDao;
import com.solvinia.pathmile.dao.UserSettingsDao;
import com.solvinia.pathmile.dao.VehicleDao;

/**
 * Room generates the concrete subclass, so each abstract getter here must return a type Room can
 * build as a DAO.
 */
public abstract class PathmileDatabase extends RoomDatabase {

    /**
     * Getter names do not match the DAO types they return, so callers must pick by return type,
     * not by name.
     */
    public abstract CategoryDao getChangeDao();
    public abstract MarkNewChangesDao getCacheDao();
    public abstract DriveDao getGeofenceDao();
    public abstract LocationDao getMessageDao();
    public abstract UserSettingsDao getSessionDao();
    public abstract SystemOptionsDao getStatusDao();
    public abstract VehicleDao getEventDao();
    public abstract MileageRatesDao getLocationDao();
    public abstract CompanyDao getTripDao();
    public abstract UserRegionsDao getProfileDao();
    public abstract DrivingStatusDao getActivityDao();
    public abstract UserDao getSettingsDao();

}
