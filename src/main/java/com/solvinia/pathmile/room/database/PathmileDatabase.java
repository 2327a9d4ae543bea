/*
 * Declares the app's Room database as an abstract RoomDatabase whose abstract getters each hand
 * out one data-access object for a group of tables. Callers reach each table's queries through
 * these getters rather than building DAOs themselves. Because every getter is abstract, the
 * concrete database class supplies each DAO instance, and a new DAO needs a matching getter here.
 */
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

public abstract class PathmileDatabase extends RoomDatabase {

    public abstract CategoryDao getCategoryDao();
    public abstract MarkNewChangesDao getMarkNewChangesDao();
    public abstract DriveDao getDriveDao();
    public abstract LocationDao getLocationDao();
    public abstract UserSettingsDao getUserSettingsDao();
    public abstract SystemOptionsDao getSystemOptionsDao();
    public abstract VehicleDao getVehicleDao();
    public abstract MileageRatesDao getMileageRatesDao();
    public abstract CompanyDao getCompanyDao();
    public abstract UserRegionsDao getUserRegionsDao();
    public abstract DrivingStatusDao getDrivingStatusDao();
    public abstract UserDao getUserDao();

}
