/*
 * Builds the graph that fills a TrackingService. The builder requires an ApplicationModule and
 * defaults the database and geofencing modules, the constructor wires ten DoubleCheck-cached
 * providers, and inject passes four of them into the service. Three chains run from the
 * application through the database to a raw dao object and then its dao2 counterpart, one each for
 * drives, locations and user settings. A fourth chain turns the context into a
 * LocationFenceManager. Each provider keeps its first result, so one component gives every service
 * it injects the same database and the same fence manager.
 */
package com.solvinia.pathmile.di.component;

import android.app.Application;
import android.content.Context;

import com.solvinia.pathmile.dao.DriveDao;
import com.solvinia.pathmile.dao.LocationDao;
import com.solvinia.pathmile.dao.UserSettingsDao;
import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.di.module.ApplicationModule;
import com.solvinia.pathmile.di.module.ApplicationProviderFactory;
import com.solvinia.pathmile.di.module.ContextProviderFactory;
import com.solvinia.pathmile.di.module.DatabaseModule;
import com.solvinia.pathmile.di.module.DatabaseProviderFactory;
import com.solvinia.pathmile.di.module.DeviceProviderFactory;
import com.solvinia.pathmile.di.module.DriveLocalFactory;
import com.solvinia.pathmile.di.module.GeofenceDaoProviderFactory;
import com.solvinia.pathmile.di.module.GeofencerProviderFactory;
import com.solvinia.pathmile.di.module.GeofencingModule;
import com.solvinia.pathmile.di.module.TripDaoProviderFactory;
import com.solvinia.pathmile.di.module.UserDaoProviderFactory;
import com.solvinia.pathmile.di.module.UserSettingsLocalFactory;
import com.solvinia.pathmile.location.geofencing.LocationFenceManager;
import com.solvinia.pathmile.location.services.TrackingService;
import com.solvinia.pathmile.room.database.PathmileDatabase;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TrackingServiceComponent implements TrackingServiceInjector {
    private Provider<Application> applicationProvider;
    private Provider<PathmileDatabase> databaseProvider;
    private Provider<DriveDao> driveDaoProvider;
    /**
     * Typed as the dao2 DriveRequestDao, although it is built from the DriveDao in the field
     * above.
     */
    private Provider<DriveRequestDao> driveLocalProvider;
    private Provider<LocationDao> locationDaoProvider;
    private Provider<com.solvinia.pathmile.dao2.LocationDao> locationLocalProvider;
    private Provider<UserSettingsDao> userSettingsDaoProvider;
    private Provider<com.solvinia.pathmile.dao2.UserSettingsDao> userSettingsLocalProvider;
    private Provider<Context> contextProvider;
    private Provider<LocationFenceManager> locationFenceManagerProvider;

    public static Builder builder() {
        return new Builder();
    }

    // Scoped providers, created in dependency order.
    private void initialize(ApplicationModule appModule, DatabaseModule dataModule, GeofencingModule locationModule) {
        applicationProvider = DoubleCheck.provider(ApplicationProviderFactory.create(appModule));
        databaseProvider = DoubleCheck.provider(DatabaseProviderFactory.create(dataModule, applicationProvider));
        // Factory names do not follow the types: GeofenceDaoProviderFactory yields the DriveDao,
        // TripDaoProviderFactory the LocationDao, DeviceProviderFactory the dao2 LocationDao and
        // UserDaoProviderFactory the UserSettingsDao. Each factory reads a provider assigned on an
        // earlier line, so the order must hold.
        driveDaoProvider = DoubleCheck.provider(GeofenceDaoProviderFactory.create(dataModule, databaseProvider));
        driveLocalProvider = DoubleCheck.provider(DriveLocalFactory.create(dataModule, driveDaoProvider));
        locationDaoProvider = DoubleCheck.provider(TripDaoProviderFactory.create(dataModule, databaseProvider));
        locationLocalProvider = DoubleCheck.provider(DeviceProviderFactory.create(dataModule, locationDaoProvider));
        userSettingsDaoProvider = DoubleCheck.provider(UserDaoProviderFactory.create(dataModule, databaseProvider));
        userSettingsLocalProvider = DoubleCheck.provider(UserSettingsLocalFactory.create(dataModule, userSettingsDaoProvider));
        contextProvider = DoubleCheck.provider(ContextProviderFactory.create(appModule));
        // Depends only on contextProvider from the line above, not on the database chain, but it
        // must stay after that line.
        locationFenceManagerProvider = DoubleCheck.provider(GeofencerProviderFactory.create(locationModule, contextProvider));
    }

    /**
     * The setter class is written with its full package because it shares the simple name
     * TrackingServiceInjector with this component's interface. Setter names differ from what they
     * receive: injectPreferences takes the drive request DAO, injectLocationStore the location DAO
     * and injectTripRecorder the user settings DAO.
     */
    private TrackingService injectTrackingService(TrackingService service) {
        com.solvinia.pathmile.location.services.TrackingServiceInjector.injectPreferences(service, driveLocalProvider.get());
        com.solvinia.pathmile.location.services.TrackingServiceInjector.injectLocationStore(service, locationLocalProvider.get());
        com.solvinia.pathmile.location.services.TrackingServiceInjector.injectTripRecorder(service, userSettingsLocalProvider.get());
        com.solvinia.pathmile.location.services.TrackingServiceInjector.injectGeofenceManager(service, locationFenceManagerProvider.get());
        return service;
    }

    @Override
    public void inject(TrackingService service) {
        // The helper's return value is dropped because the service is changed in place.
        injectTrackingService(service);
    }

    private TrackingServiceComponent(ApplicationModule appModule, DatabaseModule dataModule, GeofencingModule locationModule) {
        initialize(appModule, dataModule, locationModule);
    }

    public static final class Builder {
        private ApplicationModule appModule;
        private DatabaseModule dataModule;
        private GeofencingModule locationModule;

        /**
         * Every setter rejects null through checkNotNull at the call, and a repeat call replaces
         * the module. These setter names differ from ServiceComponent's builder, so code building
         * both must use each builder's own names.
         */
        public Builder setDataModule(DatabaseModule dataModule) {
            this.dataModule = Preconditions.checkNotNull(dataModule);
            return this;
        }

        public Builder setLocationModule(GeofencingModule locationModule) {
            this.locationModule = Preconditions.checkNotNull(locationModule);
            return this;
        }

        public Builder setAppModule(ApplicationModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Only ApplicationModule is required. For example, builder().setAppModule(m).build() makes
         * a component over m, a new DatabaseModule and a new GeofencingModule. Without
         * setAppModule it throws IllegalStateException.
         */
        public TrackingServiceInjector build() {
            if (appModule == null) {
                throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
            }

            if (dataModule == null) {
                this.dataModule = new DatabaseModule();
            }

            // The default is kept in the builder, so a later build reuses this module object while
            // still creating fresh providers.
            if (locationModule == null) {
                this.locationModule = new GeofencingModule();
            }

            return new TrackingServiceComponent(appModule, dataModule, locationModule);
        }

        private Builder() {}
    }
}
