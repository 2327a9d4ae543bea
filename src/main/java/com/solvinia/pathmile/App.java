/*
 * Application entry point that, in onCreate, turns on crash reporting, publishes itself in a
 * static slot, creates the shared EventBus, sets up the map tile library, builds the dependency
 * component and injects itself, then installs the default font, logging and a connectivity
 * receiver. The getters read those fields and static slots and throw
 * UninitializedPropertyAccessException while a slot is still null, so a call made before onCreate
 * has filled it fails loudly instead of returning null. Several getters are alternate names that
 * delegate to one another, and Companion gives static-style access to the same instance.
 */
package com.solvinia.pathmile;

import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.multidex.MultiDexApplication;
import androidx.work.WorkManager;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solvinia.pathmile.bus.EventBus;
import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.dao2.DrivingStatusDao;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.dao2.VehicleDao;
import com.solvinia.pathmile.di.component.AppComponent;
import com.solvinia.pathmile.di.component.AppComponentImpl;
import com.solvinia.pathmile.di.module.ApplicationModule;
import com.solvinia.pathmile.di.module.DatabaseModule;
import com.solvinia.pathmile.di.module.FirebaseModule;
import com.solvinia.pathmile.di.module.GeofencingModule;
import com.solvinia.pathmile.di.module.NetworkModule;
import com.solvinia.pathmile.di.module.PreferencesModule;
import com.solvinia.pathmile.location.geofencing.LocationFenceManager;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.receivers.ConnectivityReceiver;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class App extends MultiDexApplication implements androidx.work.Configuration.Provider {

    /**
     * The single Companion object, built through the marker constructor at the end of the class
     * with a null marker.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Assigned in onCreate; null before that, which Companion.getApp turns into an exception while
     * getInstance just returns it.
     */
    public static App instance;
    /**
     * Created once in onCreate; getBus and all of its aliases read this one slot.
     */
    private static EventBus bus;

    /**
     * These dependency fields are public so AppFieldSetters can write them; each one that has a
     * getter makes that getter throw until it is non-null.
     */
    public SharedPreferences sharedPreferences;
    public PathMileService pathMileService;
    /**
     * Has no checked getter here, so anyone reading it directly gets null if it was never set.
     */
    public VehicleDao database;
    public DriveRequestDao driveRepository;
    public LocationFenceManager geoFenceRepository;
    public UserSettingsDao userSettingsRepository;
    public LocationDao locationRepository;
    public DrivingStatusDao pathMileRepository;

    public static final App getInstance() {
        return instance;
    }

    /**
     * The static slot is copied into a local once, so the null check and the return see the same
     * value.
     */
    public final EventBus getBus() {
        EventBus eventBus = bus;
        if (eventBus != null) {
            return eventBus;
        } else {
            // Throws UninitializedPropertyAccessException naming "bus"; the throw null after it
            // never runs and only lets the method end without a return value.
            Intrinsics.throwUninitializedPropertyAccessException("bus");
            throw null;
        }
    }

    /**
     * Other names of getBus used by callers.
     */
    public final EventBus getEventBus() {
        return getBus();
    }

    public final EventBus getRxBus() {
        return getBus();
    }

    public final EventBus bus() {
        return getBus();
    }

    /**
     * Static and public, so it is shared by every caller; it stays null until onCreate assigns the
     * built component.
     */
    public static AppComponent appComponent;

    /**
     * Fails with "appComponent" if onCreate has not yet reached the assignment below.
     */
    public final AppComponent getAppComponent() {
        AppComponent component = appComponent;
        if (component != null) {
            return component;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("appComponent");
            throw null;
        }
    }

    public final DriveRequestDao getDriveRepository() {
        DriveRequestDao repository = this.driveRepository;
        if (repository != null) {
            return repository;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("driveRepository");
            throw null;
        }
    }

    /**
     * Same body and same "driveRepository" message as getDriveRepository, offered under a second
     * name.
     */
    public final DriveRequestDao requireDriveRepository() {
        DriveRequestDao repository = this.driveRepository;
        if (repository != null) {
            return repository;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("driveRepository");
            throw null;
        }
    }

    public final LocationFenceManager getGeoFenceRepository() {
        LocationFenceManager repository = this.geoFenceRepository;
        if (repository != null) {
            return repository;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("geoFenceRepository");
            throw null;
        }
    }

    public final LocationDao getLocationRepository() {
        LocationDao repository = this.locationRepository;
        if (repository != null) {
            return repository;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("locationRepository");
            throw null;
        }
    }

    public final DrivingStatusDao getPathMileRepository() {
        DrivingStatusDao repository = this.pathMileRepository;
        if (repository != null) {
            return repository;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("pathMileRepository");
            throw null;
        }
    }

    /**
     * Same body as getPathMileRepository under a second name; both fail with "pathMileRepository"
     * when the field is unset.
     */
    public final DrivingStatusDao requirePathMileRepository() {
        DrivingStatusDao repository = this.pathMileRepository;
        if (repository != null) {
            return repository;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("pathMileRepository");
            throw null;
        }
    }

    public final PathMileService getPathMileService() {
        PathMileService service = this.pathMileService;
        if (service != null) {
            return service;
        } else {
            // The message says "service" rather than the field name pathMileService, so that is
            // the word a failure log shows.
            Intrinsics.throwUninitializedPropertyAccessException("service");
            throw null;
        }
    }

    /**
     * Other names of getPathMileRepository, getPathMileService and getUserSettingsRepository used by
     * callers.
     */
    public final DrivingStatusDao getDrivingStatusDao() {
        return getPathMileRepository();
    }

    public final PathMileService pathMileService() {
        return getPathMileService();
    }

    public final UserSettingsDao userSettingsRepository() {
        return getUserSettingsRepository();
    }

    public final SharedPreferences getSharedPreferences() {
        SharedPreferences preferences = this.sharedPreferences;
        if (preferences != null) {
            return preferences;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
    }

    public final UserSettingsDao getUserSettingsRepository() {
        UserSettingsDao repository = this.userSettingsRepository;
        if (repository != null) {
            return repository;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userSettingsRepository");
            throw null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Turned on before the rest of setup, so a crash later in this method can still be
        // collected.
        crashlytics.setCrashlyticsCollectionEnabled(true);

        AppEventsLogger.activateApp(this);
        // instance and bus are set before the component is built and injected, so code run during
        // build or inject can already call App.getInstance and getBus without an exception.
        instance = this;
        bus = new EventBus();
        // WorkManager is set up on demand from getWorkManagerConfiguration (the library's own
        // initializer is not merged into this manifest); WorkerScheduler needs it ready.
        WorkManager.getInstance(this);
        // This is osmdroid's shared configuration, so the settings below apply to every map view
        // in the process.
        IConfigurationProvider config = Configuration.getInstance();
        Intrinsics.checkNotNullExpressionValue(config, "config");

        // Tile requests carry this package name as their User-Agent value.
        config.setUserAgentValue("com.solvinia.pathmile");

        // The in-memory tile cache is sized at 20 tiles, and the overshoot set next adds no extra
        // tiles beyond that.
        config.setCacheMapTileCount((short) 20);

        config.setCacheMapTileOvershoot((short) 0);

        // Each module gets a fresh instance; only the application module receives this App, as its
        // context.
        AppComponentImpl.ComponentBuilder componentBuilder = AppComponentImpl.builder();
        componentBuilder.applicationModule(new ApplicationModule(this));
        componentBuilder.databaseModule(new DatabaseModule());
        // The base URL is a setting: runs and tests point pathmile.baseUrl at another server.
        componentBuilder.networkModule(new NetworkModule(System.getProperty("pathmile.baseUrl", "https://app.mileagelog.example/api/")));
        componentBuilder.preferencesModule(new PreferencesModule());
        componentBuilder.firebaseModule(new FirebaseModule());
        componentBuilder.geofencingModule(new GeofencingModule());

        AppComponent component = componentBuilder.build();

        // The message only labels the NullPointerException thrown if build returned null.
        Intrinsics.checkNotNullExpressionValue(component, "DaggerAppComponent.build\u2026\n                .build()");
        appComponent = component;
        if (appComponent != null) {
            // Hands this App to the component for injection; any getter whose field is still null
            // afterwards keeps throwing.
            component.inject(this);
            ViewPump.Companion inflation = ViewPump.Companion;
            ViewPump.Builder builder = inflation.builder();
            builder.addInterceptor(new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/opensans_regular.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()));
            // Installed for the whole process, but only activities that wrap their base context
            // with ViewPumpContextWrapper get Open Sans as their default font.
            inflation.init(builder.build());
            // Planted with no build-type check, so Timber output reaches Logcat in every build.
            Timber.plant(new Timber.DebugTree());
            // Registered on the application with no matching unregister here, so the receiver
            // lives as long as the process.
            registerReceiver(new ConnectivityReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("appComponent");
            throw null;
        }
    }

    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // Default settings only: no custom worker factory, executor or log level is supplied.
        return new androidx.work.Configuration.Builder().build();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Throws UninitializedPropertyAccessException naming "app" when onCreate has not yet set
         * the instance.
         */
        public final App getApp() {
            App app = App.getInstance();
            if (app != null) {
                return app;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("app");
                throw null;
            }
        }

        /**
         * This alias and getInstance below both return the same object as getApp and fail the same
         * way.
         */
        public final App getApplicationInstance() {
            return getApp();
        }

        public final App getInstance() {
            return getApp();
        }

        /**
         * Throws like App.getAppComponent when called before onCreate has built the component.
         */
        public final AppComponent getAppComponent() {
            return getApp().getAppComponent();
        }

        /**
         * The marker is ignored and only gives the Companion field a constructor it can call with
         * null.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
