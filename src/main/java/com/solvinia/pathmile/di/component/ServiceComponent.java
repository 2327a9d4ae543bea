/*
 * Builds the graph for VehicleTabFragment from three modules. The builder requires an
 * ApplicationModule and defaults the database and Firebase modules, the constructor wires ten
 * providers, and inject pulls four of them into the fragment. Each provider is wrapped in
 * DoubleCheck, so within one component every object is created on its first get and then reused.
 * Providers chain from the application to the database to a raw dao object and then to its dao2
 * counterpart. A second component from another build call makes its own database and DAOs.
 */
package com.solvinia.pathmile.di.component;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao.CompanyDao;
import com.solvinia.pathmile.dao.UserDao;
import com.solvinia.pathmile.dao.VehicleDao;
import com.solvinia.pathmile.di.module.ApplicationModule;
import com.solvinia.pathmile.di.module.ApplicationProviderFactory;
import com.solvinia.pathmile.di.module.CompanyLocalFactory;
import com.solvinia.pathmile.di.module.ConfigDaoProviderFactory;
import com.solvinia.pathmile.di.module.ContextProviderFactory;
import com.solvinia.pathmile.di.module.DatabaseModule;
import com.solvinia.pathmile.di.module.DatabaseProviderFactory;
import com.solvinia.pathmile.di.module.EventDaoProviderFactory;
import com.solvinia.pathmile.di.module.FirebaseAnalyticsProviderFactory;
import com.solvinia.pathmile.di.module.FirebaseModule;
import com.solvinia.pathmile.di.module.UserLocalFactory;
import com.solvinia.pathmile.di.module.TransactionDaoProviderFactory;
import com.solvinia.pathmile.di.module.VehicleLocalFactory;
import com.solvinia.pathmile.room.database.PathmileDatabase;
import com.solvinia.pathmile.comment.ActivityFieldInjector;
import com.solvinia.pathmile.comment.VehicleTabFragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceComponent implements ServiceInjector {
    private Provider<Application> applicationProvider;
    private Provider<PathmileDatabase> databaseProvider;
    /**
     * Raw UserDao from the database. The dao2 UserDao in the next field is built from it, and only
     * that one reaches the fragment.
     */
    private Provider<UserDao> userDaoProvider;
    private Provider<com.solvinia.pathmile.dao2.UserDao> userLocalProvider;
    private Provider<Context> contextProvider;
    private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;
    private Provider<VehicleDao> vehicleDaoProvider;
    private Provider<com.solvinia.pathmile.dao2.VehicleDao> vehicleLocalProvider;
    private Provider<CompanyDao> companyDaoProvider;
    private Provider<com.solvinia.pathmile.dao2.CompanyDao> companyLocalProvider;

    public static Builder builder() {
        return new Builder();
    }

    // Scoped providers, created in dependency order.
    private void initialize(ApplicationModule appModule, DatabaseModule dataModule, FirebaseModule serviceModule) {
        // Each line reads fields assigned above it, so reordering would hand a still-null provider
        // to a factory. For example, applicationProvider must be set before databaseProvider.
        applicationProvider = DoubleCheck.provider(ApplicationProviderFactory.create(appModule));
        databaseProvider = DoubleCheck.provider(DatabaseProviderFactory.create(dataModule, applicationProvider));
        // Factory names do not follow the types: ConfigDaoProviderFactory supplies the UserDao,
        // TransactionDaoProviderFactory the VehicleDao and EventDaoProviderFactory the CompanyDao.
        userDaoProvider = DoubleCheck.provider(ConfigDaoProviderFactory.create(dataModule, databaseProvider));
        userLocalProvider = DoubleCheck.provider(UserLocalFactory.create(dataModule, userDaoProvider));
        // Context is drawn from appModule on its own and is used only by the analytics factory on
        // the next line.
        contextProvider = DoubleCheck.provider(ContextProviderFactory.create(appModule));
        firebaseAnalyticsProvider = DoubleCheck.provider(FirebaseAnalyticsProviderFactory.create(serviceModule, contextProvider));
        vehicleDaoProvider = DoubleCheck.provider(TransactionDaoProviderFactory.create(dataModule, databaseProvider));
        vehicleLocalProvider = DoubleCheck.provider(VehicleLocalFactory.create(dataModule, vehicleDaoProvider));
        companyDaoProvider = DoubleCheck.provider(EventDaoProviderFactory.create(dataModule, databaseProvider));
        companyLocalProvider = DoubleCheck.provider(CompanyLocalFactory.create(dataModule, companyDaoProvider));
    }

    /**
     * Sets the four fields through ActivityFieldInjector's static setters and returns the same
     * fragment. After the first get, every provider returns its cached object, so a second
     * injected fragment shares the same DAOs and analytics instance.
     */
    private VehicleTabFragment injectVehicleTabFragment(VehicleTabFragment vehicleTabFragment) {
        ActivityFieldInjector.injectUserLocal(vehicleTabFragment, userLocalProvider.get());
        ActivityFieldInjector.injectFirebaseAnalytics(vehicleTabFragment, firebaseAnalyticsProvider.get());
        ActivityFieldInjector.injectVehicleLocal(vehicleTabFragment, vehicleLocalProvider.get());
        ActivityFieldInjector.injectCompanyLocal(vehicleTabFragment, companyLocalProvider.get());
        return vehicleTabFragment;
    }

    @Override
    public void inject(VehicleTabFragment vehicleTabFragment) {
        // The helper's return value is dropped because the fragment is changed in place.
        injectVehicleTabFragment(vehicleTabFragment);
    }

    private ServiceComponent(ApplicationModule appModule, DatabaseModule dataModule, FirebaseModule serviceModule) {
        initialize(appModule, dataModule, serviceModule);
    }

    public static final class Builder {
        private ApplicationModule appModule;
        private DatabaseModule dataModule;
        private FirebaseModule serviceModule;

        /**
         * Every setter rejects null through checkNotNull, so a null module fails at the call
         * rather than in build. A second call replaces the earlier module.
         */
        public Builder databaseModule(DatabaseModule dataModule) {
            this.dataModule = Preconditions.checkNotNull(dataModule);
            return this;
        }

        public Builder firebaseModule(FirebaseModule serviceModule) {
            this.serviceModule = Preconditions.checkNotNull(serviceModule);
            return this;
        }

        public Builder applicationModule(ApplicationModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Only ApplicationModule is required. For example, builder().applicationModule(m).build()
         * makes a component over m, a new DatabaseModule and a new FirebaseModule. Leaving out
         * applicationModule throws IllegalStateException naming that class.
         */
        public ServiceInjector build() {
            if (appModule == null) {
                throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
            }

            // Defaults are stored back in the builder, so building twice reuses the same module
            // objects, though each component still makes its own providers.
            if (dataModule == null) {
                this.dataModule = new DatabaseModule();
            }

            if (serviceModule == null) {
                this.serviceModule = new FirebaseModule();
            }

            return new ServiceComponent(appModule, dataModule, serviceModule);
        }

        private Builder() {}
    }
}
