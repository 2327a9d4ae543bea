/*
 * Assembles one object graph for the app and hands its parts out on request. The builder collects
 * seven modules and fills five with defaults, and the private constructor then calls initialize,
 * which assigns all forty provider fields. Each field is wrapped by DoubleCheck, so it yields one
 * cached instance per component. Two chains feed most of the graph: Application to the database to
 * dao-package DAOs to their dao2 counterparts, and Context plus SharedPreferences to an
 * Interceptor, OkHttpClient, Retrofit and the service behind five network repositories. Each
 * inject overload passes cached instances to one target through static setter classes.
 */
package com.solvinia.pathmile.di.component;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.AppFieldSetters;
import com.solvinia.pathmile.activities.AddVehicleActivity;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.activities.MainActivityInjector;
import com.solvinia.pathmile.activities.PersonalViewActivity;
import com.solvinia.pathmile.activities.PersonalViewActivityInjector;
import com.solvinia.pathmile.activities.ResetPasswordActivity;
import com.solvinia.pathmile.activities.ResetPasswordActivityInjector;
import com.solvinia.pathmile.activities.SplashActivity;
import com.solvinia.pathmile.activities.SplashActivityInjector;
import com.solvinia.pathmile.activities.VehicleActivityInjector;
import com.solvinia.pathmile.activities.addTrip.AddLocationActivity;
import com.solvinia.pathmile.activities.addTrip.AddLocationActivityInjector;
import com.solvinia.pathmile.activities.addTrip.AddTripActivity;
import com.solvinia.pathmile.activities.addTrip.AddTripActivityInjector;
import com.solvinia.pathmile.activities.switchFromPersonalToBusiness.presenter.SwitchPresenterImpl;
import com.solvinia.pathmile.activities.switchFromPersonalToBusiness.presenter.SwitchPresenterInjector;
import com.solvinia.pathmile.auth.LoginActivity;
import com.solvinia.pathmile.auth.LoginActivityFieldSetters;
import com.solvinia.pathmile.auth.SignUpActivity;
import com.solvinia.pathmile.auth.SignUpActivityFieldSetters;
import com.solvinia.pathmile.bus.EventBus;
import com.solvinia.pathmile.dao.DrivingStatusDao;
import com.solvinia.pathmile.dao.MarkNewChangesDao;
import com.solvinia.pathmile.dao.UserDao;
import com.solvinia.pathmile.dao.UserSettingsDao;
import com.solvinia.pathmile.dao.VehicleDao;
import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.data.repository.CategoryRepositoryImpl;
import com.solvinia.pathmile.di.module.ApplicationModule;
import com.solvinia.pathmile.di.module.ApplicationProviderFactory;
import com.solvinia.pathmile.di.module.CategoryLocalFactory;
import com.solvinia.pathmile.di.module.CategoryRepositoryFactory;
import com.solvinia.pathmile.di.module.CompanyLocalFactory;
import com.solvinia.pathmile.di.module.ConfigDaoProviderFactory;
import com.solvinia.pathmile.di.module.ContextProviderFactory;
import com.solvinia.pathmile.di.module.DatabaseModule;
import com.solvinia.pathmile.di.module.DatabaseProviderFactory;
import com.solvinia.pathmile.di.module.DeviceProviderFactory;
import com.solvinia.pathmile.di.module.DriveLocalFactory;
import com.solvinia.pathmile.di.module.DriveRepositoryFactory;
import com.solvinia.pathmile.di.module.EntityProviderFactory;
import com.solvinia.pathmile.di.module.EventDaoProviderFactory;
import com.solvinia.pathmile.di.module.FirebaseAnalyticsProviderFactory;
import com.solvinia.pathmile.di.module.FirebaseModule;
import com.solvinia.pathmile.di.module.GeofenceDaoProviderFactory;
import com.solvinia.pathmile.di.module.GeofencerProviderFactory;
import com.solvinia.pathmile.di.module.GeofencingModule;
import com.solvinia.pathmile.di.module.GsonProviderFactory;
import com.solvinia.pathmile.di.module.LocalDaoProviderFactory;
import com.solvinia.pathmile.di.module.LocationDaoProviderFactory;
import com.solvinia.pathmile.di.module.NetworkModule;
import com.solvinia.pathmile.di.module.OkHttpClientProviderFactory;
import com.solvinia.pathmile.di.module.PathMileServiceProviderFactory;
import com.solvinia.pathmile.di.module.PlaceDaoProviderFactory;
import com.solvinia.pathmile.di.module.PreferencesFactory;
import com.solvinia.pathmile.di.module.PreferencesManagerProviderFactory;
import com.solvinia.pathmile.di.module.PreferencesModule;
import com.solvinia.pathmile.di.module.RegionProviderFactory;
import com.solvinia.pathmile.di.module.RepositoryModule;
import com.solvinia.pathmile.di.module.RepositoryProviderFactory;
import com.solvinia.pathmile.di.module.RetrofitProviderFactory;
import com.solvinia.pathmile.di.module.SessionDaoProviderFactory;
import com.solvinia.pathmile.di.module.SettingsDaoProviderFactory;
import com.solvinia.pathmile.di.module.SyncDaoProviderFactory;
import com.solvinia.pathmile.di.module.SystemOptionsLocalFactory;
import com.solvinia.pathmile.di.module.TransactionDaoProviderFactory;
import com.solvinia.pathmile.di.module.TripDaoProviderFactory;
import com.solvinia.pathmile.di.module.UserDaoProviderFactory;
import com.solvinia.pathmile.di.module.UserLocalFactory;
import com.solvinia.pathmile.di.module.UserRegionsLocalFactory;
import com.solvinia.pathmile.di.module.UserRegionsRepositoryFactory;
import com.solvinia.pathmile.di.module.UserSettingsLocalFactory;
import com.solvinia.pathmile.di.module.VehicleLocalFactory;
import com.solvinia.pathmile.di.module.VehicleRepositoryFactory;
import com.solvinia.pathmile.di.module.WorkingHoursRepositoryFactory;
import com.solvinia.pathmile.location.geofencing.LocationFenceManager;
import com.solvinia.pathmile.navigation.myTrips.MyTripsFragment;
import com.solvinia.pathmile.navigation.myTrips.MyTripsInjector;
import com.solvinia.pathmile.navigation.myTrips.categorise.TripsPresenterImpl;
import com.solvinia.pathmile.navigation.myTrips.categorise.TripsPresenterInjector;
import com.solvinia.pathmile.navigation.myTrips.business.ActionsPresenterInjector;
import com.solvinia.pathmile.navigation.myTrips.business.BusinessTripsFragment;
import com.solvinia.pathmile.navigation.myTrips.list.presenter.DriveListPresenterImpl;
import com.solvinia.pathmile.navigation.myTrips.list.presenter.DriveListPresenterInjector;
import com.solvinia.pathmile.navigation.myTrips.list.view.UnCategorisedFragment;
import com.solvinia.pathmile.navigation.myTrips.list.view.PresenterInjector;
import com.solvinia.pathmile.navigation.myTrips.categorise.presenter.MyTripsPresenterImpl;
import com.solvinia.pathmile.navigation.myTrips.categorise.presenter.MyTripsPresenterInjector;
import com.solvinia.pathmile.navigation.myTrips.categorise.view.CategoryViewInjector;
import com.solvinia.pathmile.navigation.myTrips.categorise.view.PersonalTripsFragment;
import com.solvinia.pathmile.navigation.reports.ReportsFieldInjector;
import com.solvinia.pathmile.navigation.reports.ReportsFragment;
import com.solvinia.pathmile.navigation.reports.presenter.PresenterDependencyInjector;
import com.solvinia.pathmile.navigation.reports.presenter.ReportsPresenter;
import com.solvinia.pathmile.navigation.reports.memberreport.MemberReportFragment;
import com.solvinia.pathmile.navigation.reports.memberreport.ReportsPresenterBinder;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.ICategoryRepository;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;
import com.solvinia.pathmile.network.interfaces.IUserRegionsRepository;
import com.solvinia.pathmile.network.interfaces.IVehicleRepository;
import com.solvinia.pathmile.network.interfaces.IWorkingHoursRepository;
import com.solvinia.pathmile.receivers.CreateDriveReceiver;
import com.solvinia.pathmile.receivers.CreateDriveReceiverInjector;
import com.solvinia.pathmile.room.database.PathmileDatabase;
import com.solvinia.pathmile.comment.AnalyticsFieldInjector;
import com.solvinia.pathmile.comment.CommentFragment;
import com.solvinia.pathmile.dashboard.presenter.DashboardPresenterImpl;
import com.solvinia.pathmile.dashboard.presenter.DashboardPresenterInjector;
import com.solvinia.pathmile.transferownership.presenter.TransferPresenterImpl;
import com.solvinia.pathmile.transferownership.presenter.PresenterServiceInjector;
import com.solvinia.pathmile.company.CompanyPresenter;
import com.solvinia.pathmile.screens.settings.drivedetection.DriveDetectionPresenter;
import com.solvinia.pathmile.screens.settings.drivedetection.DriveDetectionPresenterInjector;
import com.solvinia.pathmile.manageteam.presenter.InvitePresenterImpl;
import com.solvinia.pathmile.manageteam.presenter.InvitePresenterInjector;
import com.solvinia.pathmile.ui.settings.preferred.EditLocationFragment;
import com.solvinia.pathmile.editlocation.EditPreferredLocationFragment;
import com.solvinia.pathmile.editlocation.SettingsInjector;
import com.solvinia.pathmile.editlocation.ViewModelInjector;
import com.solvinia.pathmile.presenter.di.SettingsFragment;
import com.solvinia.pathmile.notifications.NotificationsFragment;
import com.solvinia.pathmile.changepassword.ChangePasswordFragment;
import com.solvinia.pathmile.changepassword.ChangePasswordInjector;
import com.solvinia.pathmile.changepassword.ChangePasswordPresenterInjector;
import com.solvinia.pathmile.changepassword.ProfileFragment;
import com.solvinia.pathmile.drivepurposes.DrivePurposesFragment;
import com.solvinia.pathmile.drivepurposes.PresenterFieldInjector;
import com.solvinia.pathmile.mileage.presenter.MileageRatesPresenter;
import com.solvinia.pathmile.mileage.presenter.MileageRatesPresenterInjector;
import com.solvinia.pathmile.invites.presenter.InvitesPresenterImpl;
import com.solvinia.pathmile.invites.presenter.InvitesPresenterInjector;
import com.solvinia.pathmile.members.presenter.MembersPresenterImpl;
import com.solvinia.pathmile.members.presenter.MembersPresenterInjector;
import com.solvinia.pathmile.team.presenter.TeamPresenterImpl;
import com.solvinia.pathmile.team.presenter.TeamPresenterInjector;
import com.solvinia.pathmile.mileage.injection.MetricUnitsFragment;
import com.solvinia.pathmile.mileage.injection.MileageRatesAdapterInjector;
import com.solvinia.pathmile.vehicles.VehicleInjector;
import com.solvinia.pathmile.vehicles.VehiclesFragment;
import com.solvinia.pathmile.presenter.workinghours.WorkingHoursFragment;
import com.solvinia.pathmile.presenter.workinghours.WorkingHoursInjector;
import com.solvinia.pathmile.walkthroughs.permissionsWalkThrough.PermissionsActivity;
import com.solvinia.pathmile.walkthroughs.permissionsWalkThrough.PermissionsActivityBinder;
import com.solvinia.pathmile.workers.SyncDriveWorker;
import com.solvinia.pathmile.workers.SyncDriveWorkerInjector;
import com.solvinia.pathmile.workers.SynchronizeWorker;
import com.solvinia.pathmile.workers.SynchronizeWorkerInjector;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
    /**
     * Cached dao2.UserRegionsDao, built by UserRegionsLocalFactory over
     * vehicleDaoInterfaceProvider. It is handed to nine targets, including the splash, login,
     * report, trip and location screens.
     */
    private Provider<UserRegionsDao> tripRepositoryProvider;

    /**
     * Cached dao.SystemOptionsDao from LocationDaoProviderFactory. It is used only as the input to
     * categoriesProvider and is never injected directly.
     */
    private Provider<com.solvinia.pathmile.dao.SystemOptionsDao> pathMileProvider;

    /**
     * Cached dao2.SystemOptionsDao built over pathMileProvider. Only the splash and login setters
     * receive it.
     */
    private Provider<com.solvinia.pathmile.dao2.SystemOptionsDao> categoriesProvider;

    /**
     * Cached dao.MarkNewChangesDao from PlaceDaoProviderFactory. It serves only as the input for
     * driveRepositoryProvider.
     */
    private Provider<MarkNewChangesDao> driveDaoProvider;

    /**
     * Cached dao2.MarkNewChangesDao built over driveDaoProvider. SplashActivity, SynchronizeWorker
     * and WorkingHoursFragment receive this same object.
     */
    private Provider<com.solvinia.pathmile.dao2.MarkNewChangesDao> driveRepositoryProvider;

    /**
     * Cached dao.CategoryDao from LocalDaoProviderFactory. It feeds vehicleRepositoryProvider and
     * provideUtility, so both share one DAO.
     */
    private Provider<com.solvinia.pathmile.dao.CategoryDao> vehicleDaoProvider;

    /**
     * Cached dao2.SubCategoryDao built by CategoryLocalFactory over vehicleDaoProvider. It is one
     * of the most widely injected objects, reaching eleven targets.
     */
    private Provider<com.solvinia.pathmile.dao2.SubCategoryDao> vehicleRepositoryProvider;

    /**
     * Cached dao.CompanyDao from EventDaoProviderFactory. It is used only as the input for
     * sharedPreferencesProvider.
     */
    private Provider<com.solvinia.pathmile.dao.CompanyDao> categoryDaoProvider;

    /**
     * Holds a dao2.CompanyDao built by CompanyLocalFactory over categoryDaoProvider, not Android
     * SharedPreferences; that instance lives in preferencesProvider.
     */
    private Provider<com.solvinia.pathmile.dao2.CompanyDao> sharedPreferencesProvider;

    /**
     * Network-side drive repository built from the service provider. It is a separate object from
     * the local dao2 stores and is passed to workers, presenters and trip fragments.
     */
    private Provider<IDriveRepository> driveRepositoryInterfaceProvider;

    /**
     * Vehicle repository built over the service. Only VehiclesFragment and AddVehicleActivity
     * receive it.
     */
    private Provider<IVehicleRepository> vehicleRepositoryInterfaceProvider;

    /**
     * Working-hours repository built over the service. WorkingHoursFragment is its only consumer.
     */
    private Provider<IWorkingHoursRepository> workingHoursRepositoryProvider;

    /**
     * Network category repository built over the service. Presenters that receive it also receive
     * the local dao2.SubCategoryDao, so they hold both the remote and the local category sources.
     */
    private Provider<ICategoryRepository> categoryRepositoryProvider;

    /**
     * User-regions repository built over the service. Only EditPreferredLocationFragment receives
     * it.
     */
    private Provider<IUserRegionsRepository> userRegionsRepositoryProvider;

    /**
     * Root of the database chain: the Application from applicationModule feeds the database and
     * the SharedPreferences providers.
     */
    private Provider<Application> applicationProvider;

    /**
     * Single cached database. Every dao-package provider is built from this one provider, so all
     * of them share the same database object.
     */
    private Provider<PathmileDatabase> databaseProvider;

    /**
     * Cached dao.DrivingStatusDao from SettingsDaoProviderFactory. It feeds driveProvider.
     */
    private Provider<DrivingStatusDao> driveDaoInterfaceProvider;

    /**
     * Cached dao2.DrivingStatusDao. It is the only dao2 provider whose factory also receives
     * databaseProvider directly, besides its DAO.
     */
    private Provider<com.solvinia.pathmile.dao2.DrivingStatusDao> driveProvider;

    /**
     * Cached dao.DriveDao from GeofenceDaoProviderFactory. It is used only to build syncProvider.
     */
    private Provider<com.solvinia.pathmile.dao.DriveDao> locationDaoProvider;

    /**
     * Cached dao2.DriveRequestDao. The same instance goes to App, SyncDriveWorker and
     * CreateDriveReceiver, and getDriveRequestDao also returns it.
     */
    private Provider<com.solvinia.pathmile.dao2.DriveRequestDao> syncProvider;

    /**
     * Android SharedPreferences built from the Application. Besides the splash, login and App
     * setters, it is an input to the Interceptor in okHttpProvider.
     */
    private Provider<SharedPreferences> preferencesProvider;

    /**
     * Cached dao.LocationDao from TripDaoProviderFactory. It is used only to build
     * settingsProvider.
     */
    private Provider<com.solvinia.pathmile.dao.LocationDao> regionDaoProvider;

    /**
     * Cached dao2.LocationDao built by DeviceProviderFactory. getLocationDao returns this same
     * instance.
     */
    private Provider<com.solvinia.pathmile.dao2.LocationDao> settingsProvider;

    /**
     * Cached dao.UserSettingsDao from UserDaoProviderFactory. It is used only to build
     * workingHoursDaoProvider.
     */
    private Provider<UserSettingsDao> userDaoProvider;

    /**
     * Cached dao2.UserSettingsDao. This is the most shared store in the graph, handed to settings,
     * report, trip, worker, receiver and login targets.
     */
    private Provider<com.solvinia.pathmile.dao2.UserSettingsDao> workingHoursDaoProvider;

    /**
     * Cached dao.VehicleDao from TransactionDaoProviderFactory. It is used only to build
     * reportRepositoryProvider.
     */
    private Provider<VehicleDao> reportDaoProvider;

    /**
     * Cached dao2.VehicleDao built by VehicleLocalFactory. App, the login, splash and add-trip
     * screens, and both vehicle screens receive it.
     */
    private Provider<com.solvinia.pathmile.dao2.VehicleDao> reportRepositoryProvider;

    /**
     * One Gson instance from networkModule. It is shared by the Retrofit builder and by every
     * target given a Gson setter, so their serialisation settings match.
     */
    private Provider<Gson> gsonConverterProvider;

    /**
     * Context from applicationModule, separate from applicationProvider. It feeds the Interceptor,
     * the OkHttpClient, the geofence manager and analytics, and is never injected directly.
     */
    private Provider<Context> contextProvider;

    /**
     * Interceptor built from Context and SharedPreferences. It is used only as an input to the
     * OkHttpClient.
     */
    private Provider<Interceptor> okHttpProvider;

    /**
     * OkHttpClient built from Context and the Interceptor. It is reached only through Retrofit.
     */
    private Provider<OkHttpClient> loggingProvider;

    /**
     * Retrofit built from Gson and the OkHttpClient. Some screens receive it directly alongside
     * the service that is built from it.
     */
    private Provider<Retrofit> retrofitProvider;

    /**
     * Service interface built from retrofitProvider. It is the most widely injected object and the
     * input to all five network repositories.
     */
    private Provider<PathMileService> pathMileServiceInstanceProvider;

    /**
     * LocationFenceManager from geofencingModule and Context. getLocationFenceManager returns the
     * same instance that App, SettingsFragment, CompanyPresenter and ProfileFragment hold.
     */
    private Provider<LocationFenceManager> geofenceProvider;

    /**
     * Cached dao.UserDao from ConfigDaoProviderFactory. It is used only to build
     * userPreferencesProvider.
     */
    private Provider<UserDao> dailyTripsProvider;

    /**
     * Holds a dao2.UserDao built by UserLocalFactory, not preferences. Many presenters and
     * fragments receive it under setter names such as setTripController or setLoader.
     */
    private Provider<com.solvinia.pathmile.dao2.UserDao> userPreferencesProvider;

    /**
     * FirebaseAnalytics from firebaseModule and Context. Every target that logs events gets this
     * one instance.
     */
    private Provider<FirebaseAnalytics> analyticsProvider;

    /**
     * Cached dao.MileageRatesDao from SyncDaoProviderFactory. It is used only to build
     * regionsProvider.
     */
    private Provider<com.solvinia.pathmile.dao.MileageRatesDao> tripDaoInterfaceProvider;

    /**
     * Cached dao2.MileageRatesDao built by RegionProviderFactory. It goes to splash, login, trip
     * and mileage-rate targets.
     */
    private Provider<com.solvinia.pathmile.dao2.MileageRatesDao> regionsProvider;

    /**
     * Cached dao.UserRegionsDao from SessionDaoProviderFactory. It is used only to build
     * tripRepositoryProvider.
     */
    private Provider<com.solvinia.pathmile.dao.UserRegionsDao> vehicleDaoInterfaceProvider;

    /**
     * Private, so build is the only caller. Every module it receives is non-null by then, because
     * build either checks it or fills in a default.
     */
    private AppComponentImpl(ApplicationModule applicationModuleParam,
            RepositoryModule repositoryModuleParam,
            DatabaseModule databaseModuleParam,
            NetworkModule networkModuleParam,
            PreferencesModule preferencesModuleParam,
            FirebaseModule firebaseModuleParam,
            GeofencingModule geofencingModuleParam) {

        // Every provider field is assigned here before the constructor returns. An inject call or
        // getter can therefore never see a null provider on a built component.
        initialize(applicationModuleParam, repositoryModuleParam, databaseModuleParam,
                networkModuleParam, preferencesModuleParam, firebaseModuleParam, geofencingModuleParam);
    }

    /**
     * Only Retrofit is set. The first get anywhere in the component builds it, and later calls
     * return the same object.
     */
    private ResetPasswordActivity injectResetPasswordActivityFields(
            ResetPasswordActivity resetPasswordActivity) {
        ResetPasswordActivityInjector.injectRetrofit(resetPasswordActivity, retrofitProvider.get());
        return resetPasswordActivity;
    }

    /**
     * Six setters fill the settings screen with three dao2 stores, the location DAO, analytics and
     * the geofence manager. The setter names do not match the types passed, so check the injector
     * class before swapping arguments.
     */
    private SettingsFragment injectPermissionsMember(SettingsFragment settingsFragment) {
        com.solvinia.pathmile.presenter.di.PresenterInjector.setGeofenceListener(settingsFragment, userPreferencesProvider.get());
        com.solvinia.pathmile.presenter.di.PresenterInjector.setPresenterCallback(settingsFragment, workingHoursDaoProvider.get());
        com.solvinia.pathmile.presenter.di.PresenterInjector.setLocationListener(settingsFragment, driveProvider.get());
        com.solvinia.pathmile.presenter.di.PresenterInjector.setDriveListener(settingsFragment, settingsProvider.get());
        com.solvinia.pathmile.presenter.di.PresenterInjector.setAnalytics(settingsFragment, analyticsProvider.get());
        com.solvinia.pathmile.presenter.di.PresenterInjector.setGeofenceManager(settingsFragment, geofenceProvider.get());
        return settingsFragment;
    }

    /**
     * The presenter gets the service plus two local stores, the company DAO and the user-settings
     * DAO. Any other DriveDetectionPresenter in this component shares both of those.
     */
    private DriveDetectionPresenter injectFeatureMember(DriveDetectionPresenter driveDetectionPresenter) {
        DriveDetectionPresenterInjector.setService(driveDetectionPresenter, pathMileServiceInstanceProvider.get());
        DriveDetectionPresenterInjector.setCompanyRepository(driveDetectionPresenter, sharedPreferencesProvider.get());
        DriveDetectionPresenterInjector.setUserSettingsRepository(driveDetectionPresenter, workingHoursDaoProvider.get());
        return driveDetectionPresenter;
    }

    /**
     * Sign-up needs only network access and Gson. The Gson is the same one Retrofit uses, so
     * request and response formats stay consistent.
     */
    private SignUpActivity injectSignUpActivityFields(SignUpActivity signUpActivity) {
        SignUpActivityFieldSetters.setSignUpService(signUpActivity, pathMileServiceInstanceProvider.get());
        SignUpActivityFieldSetters.setSignUpGson(signUpActivity, gsonConverterProvider.get());
        return signUpActivity;
    }

    /**
     * Makes twelve setter calls, more than any other target: ten dao2 stores, the service and
     * SharedPreferences. Setters run in order, so if one get throws, the fields already set stay
     * set and the later ones stay empty.
     */
    private SplashActivity injectSplashActivityFields(SplashActivity splashActivity) {
        SplashActivityInjector.injectUserRepositoryForSplash(splashActivity, userPreferencesProvider.get());
        SplashActivityInjector.injectPathMileService(splashActivity, pathMileServiceInstanceProvider.get());
        SplashActivityInjector.injectVehicleDao(splashActivity, reportRepositoryProvider.get());
        SplashActivityInjector.injectReceiptRepository(splashActivity, workingHoursDaoProvider.get());
        SplashActivityInjector.injectVehicleRepository(splashActivity, regionsProvider.get());
        SplashActivityInjector.injectTokenStore(splashActivity, tripRepositoryProvider.get());
        SplashActivityInjector.injectAuthRepository(splashActivity, categoriesProvider.get());
        SplashActivityInjector.injectTripRepository(splashActivity, driveRepositoryProvider.get());
        SplashActivityInjector.injectCategoryRepository(splashActivity, vehicleRepositoryProvider.get());
        SplashActivityInjector.injectPreferences(splashActivity, preferencesProvider.get());
        SplashActivityInjector.injectUserStore(splashActivity, driveProvider.get());
        SplashActivityInjector.injectCompanyRepository(splashActivity, sharedPreferencesProvider.get());
        return splashActivity;
    }

    /**
     * The presenter receives the service with the company and user stores, the same instances the
     * splash and login screens hold.
     */
    private SwitchPresenterImpl injectActivityMember(SwitchPresenterImpl switchPresenter) {
        SwitchPresenterInjector.injectPathMileService(switchPresenter, pathMileServiceInstanceProvider.get());
        SwitchPresenterInjector.injectCompanyRepository(switchPresenter, sharedPreferencesProvider.get());
        SwitchPresenterInjector.injectUserRepository(switchPresenter, userPreferencesProvider.get());
        return switchPresenter;
    }

    /**
     * The worker gets both sides of a drive sync: the network drive repository and the local
     * dao2.DriveRequestDao.
     */
    private SyncDriveWorker injectSyncDriveWorkerFields(SyncDriveWorker syncDriveWorker) {
        SyncDriveWorkerInjector.setNetworkDriveRepository(syncDriveWorker, driveRepositoryInterfaceProvider.get());
        SyncDriveWorkerInjector.setDriveRepository(syncDriveWorker, syncProvider.get());
        return syncDriveWorker;
    }

    /**
     * The worker receives the change-tracking store, user settings, the service and the user
     * store. Because every provider is cached, a worker and an activity that use the same store
     * see one object.
     */
    private SynchronizeWorker injectSynchronizeWorkerFields(SynchronizeWorker synchronizeWorker) {
        SynchronizeWorkerInjector.setMarkNewChangesRepository(synchronizeWorker, driveRepositoryProvider.get());
        SynchronizeWorkerInjector.setUserSettingsRepository(synchronizeWorker, workingHoursDaoProvider.get());
        SynchronizeWorkerInjector.setService(synchronizeWorker, pathMileServiceInstanceProvider.get());
        SynchronizeWorkerInjector.setUserRepository(synchronizeWorker, userPreferencesProvider.get());
        return synchronizeWorker;
    }

    /**
     * Only the service is needed for this presenter.
     */
    private TransferPresenterImpl injectDriveMember(TransferPresenterImpl companyDetailsPresenter) {
        PresenterServiceInjector.setService(companyDetailsPresenter, pathMileServiceInstanceProvider.get());
        return companyDetailsPresenter;
    }

    /**
     * Seven setters mix the service, three dao2 stores, the network drive repository and
     * analytics. The navigator and router names receive DAOs, so the argument types rather than
     * the names decide what each field holds.
     */
    private UnCategorisedFragment injectMyTripsMember(UnCategorisedFragment driveListFragment) {
        PresenterInjector.setPathMileService(driveListFragment, pathMileServiceInstanceProvider.get());
        PresenterInjector.setNavigator(driveListFragment, vehicleRepositoryProvider.get());
        PresenterInjector.setTripController(driveListFragment, userPreferencesProvider.get());
        PresenterInjector.setTripRouter(driveListFragment, tripRepositoryProvider.get());
        PresenterInjector.setDriveRepository(driveListFragment, driveRepositoryInterfaceProvider.get());
        PresenterInjector.setTripNavigator(driveListFragment, workingHoursDaoProvider.get());
        PresenterInjector.setAnalytics(driveListFragment, analyticsProvider.get());
        return driveListFragment;
    }

    /**
     * The presenter gets both category sources, the local dao2.SubCategoryDao and the network
     * ICategoryRepository, plus the company store, the network drive repository and the service.
     */
    private DriveListPresenterImpl injectMyTripsEditMember(DriveListPresenterImpl driveListPresenter) {
        DriveListPresenterInjector.setDriveRepository(driveListPresenter, driveRepositoryInterfaceProvider.get());
        DriveListPresenterInjector.setService(driveListPresenter, pathMileServiceInstanceProvider.get());
        DriveListPresenterInjector.setCategoryRepository(driveListPresenter, vehicleRepositoryProvider.get());
        DriveListPresenterInjector.setNetworkCategoryRepository(driveListPresenter, categoryRepositoryProvider.get());
        DriveListPresenterInjector.setCompanyRepository(driveListPresenter, sharedPreferencesProvider.get());
        return driveListPresenter;
    }

    /**
     * Report fragment wiring: service, user-regions store, network drive repository, analytics,
     * sub-category store and user settings, all cached instances.
     */
    private MemberReportFragment injectReportsMember(MemberReportFragment memberReportFragment) {
        ReportsPresenterBinder.injectPathMileService(memberReportFragment, pathMileServiceInstanceProvider.get());
        ReportsPresenterBinder.injectUserRegionsRepository(memberReportFragment, tripRepositoryProvider.get());
        ReportsPresenterBinder.injectDriveRepository(memberReportFragment, driveRepositoryInterfaceProvider.get());
        ReportsPresenterBinder.injectAnalytics(memberReportFragment, analyticsProvider.get());
        ReportsPresenterBinder.injectCategoryRepository(memberReportFragment, vehicleRepositoryProvider.get());
        ReportsPresenterBinder.injectUserSettingsRepository(memberReportFragment, workingHoursDaoProvider.get());
        return memberReportFragment;
    }

    /**
     * The reports presenter needs only the company and user stores. Network access comes through
     * whatever uses it, not through these setters.
     */
    private ReportsPresenter injectReportsEditMember(ReportsPresenter reportsPresenter) {
        PresenterDependencyInjector.injectCompanyRepository(reportsPresenter, sharedPreferencesProvider.get());
        PresenterDependencyInjector.injectUserRepository(reportsPresenter, userPreferencesProvider.get());
        return reportsPresenter;
    }

    /**
     * The fragment holds Retrofit and the service that Retrofit built, so both share one
     * OkHttpClient. The dao2.VehicleDao arrives through setSessionManager.
     */
    private VehiclesFragment injectLocationMember(VehiclesFragment vehiclesFragment) {
        VehicleInjector.setRetrofit(vehiclesFragment, retrofitProvider.get());
        VehicleInjector.setSessionManager(vehiclesFragment, reportRepositoryProvider.get());
        VehicleInjector.setVehicleRepository(vehiclesFragment, vehicleRepositoryInterfaceProvider.get());
        VehicleInjector.setService(vehiclesFragment, pathMileServiceInstanceProvider.get());
        return vehiclesFragment;
    }

    /**
     * The working-hours screen pairs the network repository with two local stores. The
     * change-tracking DAO is passed to setWorkingHoursListener.
     */
    private WorkingHoursFragment injectCategoryMember(WorkingHoursFragment workingHoursFragment) {
        WorkingHoursInjector.setPresenterCallback(workingHoursFragment, workingHoursDaoProvider.get());
        WorkingHoursInjector.setWorkingHoursRepository(workingHoursFragment, workingHoursRepositoryProvider.get());
        WorkingHoursInjector.setWorkingHoursListener(workingHoursFragment, driveRepositoryProvider.get());
        return workingHoursFragment;
    }

    /**
     * Each call returns a new, empty builder, so separate builds never share module fields unless
     * the caller passes the same module objects.
     */
    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }

    /**
     * Unlike the cached providers, every call builds a new CategoryRepositoryImpl. Each one wraps
     * the single cached dao.CategoryDao, and only injectUserRegionsMember calls it, so each
     * MileageRatesPresenter gets its own repository over a shared DAO.
     */
    private CategoryRepositoryImpl provideUtility() {
        return new CategoryRepositoryImpl(vehicleDaoProvider.get());
    }

    // Wires every provider; later providers reuse the ones assigned before them.
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationModule applicationModuleParam,
            final RepositoryModule repositoryModuleParam,
            final DatabaseModule databaseModuleParam,
            final NetworkModule networkModuleParam,
            final PreferencesModule preferencesModuleParam,
            final FirebaseModule firebaseModuleParam,
            final GeofencingModule geofencingModuleParam) {

        // Java evaluates the arguments left to right, and each assignment runs before the call
        // that contains it. So applicationProvider is set first, then databaseProvider, then
        // driveDaoInterfaceProvider, and the trailing databaseProvider argument reads the field
        // that was just assigned. If the arguments were reversed, that trailing read would pass
        // null to the factory.
        this.driveProvider = DoubleCheck.provider(RepositoryProviderFactory.create(databaseModuleParam,
                driveDaoInterfaceProvider = DoubleCheck.provider(SettingsDaoProviderFactory.create(databaseModuleParam,
                        databaseProvider = DoubleCheck.provider(DatabaseProviderFactory.create(databaseModuleParam,
                                applicationProvider = DoubleCheck.provider(ApplicationProviderFactory.create(applicationModuleParam)))))),
                databaseProvider));

        // Relies on databaseProvider from the first statement. Any statement that reads a field
        // must stay below the statement that assigns it.
        this.syncProvider = DoubleCheck.provider(DriveLocalFactory.create(databaseModuleParam, locationDaoProvider = DoubleCheck.provider(GeofenceDaoProviderFactory.create(databaseModuleParam, databaseProvider))));
        // Reuses the applicationProvider assigned inside the first statement. It must also stay
        // above the Interceptor step, which reads preferencesProvider.
        this.preferencesProvider = DoubleCheck.provider(PreferencesFactory.create(preferencesModuleParam, applicationProvider));
        // Same pattern as the lines around it: the inner dao-package provider is assigned inline,
        // then wrapped in its dao2 counterpart. Both are cached separately, so the inner DAO is
        // built at most once even if it is read elsewhere.
        this.settingsProvider = DoubleCheck.provider(DeviceProviderFactory.create(databaseModuleParam, regionDaoProvider = DoubleCheck.provider(TripDaoProviderFactory.create(databaseModuleParam, databaseProvider))));
        // The user-settings pair. Its outer provider is the one most injection methods read, so
        // moving this statement below its first use in initialize would not matter, but it must
        // run before the constructor returns.
        this.workingHoursDaoProvider = DoubleCheck.provider(UserSettingsLocalFactory.create(databaseModuleParam, userDaoProvider = DoubleCheck.provider(UserDaoProviderFactory.create(databaseModuleParam, databaseProvider))));
        // The vehicle pair: dao.VehicleDao comes from TransactionDaoProviderFactory and is wrapped
        // by VehicleLocalFactory.
        this.reportRepositoryProvider = DoubleCheck.provider(VehicleLocalFactory.create(databaseModuleParam, reportDaoProvider = DoubleCheck.provider(TransactionDaoProviderFactory.create(databaseModuleParam, databaseProvider))));
        // Gson depends only on networkModule. The only ordering rule is that it precedes the
        // Retrofit step that reads gsonConverterProvider.
        this.gsonConverterProvider = DoubleCheck.provider(GsonProviderFactory.create(networkModuleParam));

        // contextProvider is assigned as the first argument and then preferencesProvider is read
        // as the last. The Context must exist here because the OkHttpClient, geofence and
        // analytics steps below read it.
        this.okHttpProvider = DoubleCheck.provider(PreferencesManagerProviderFactory.create(networkModuleParam, contextProvider = DoubleCheck.provider(ContextProviderFactory.create(applicationModuleParam)), preferencesProvider));
        // The client reads contextProvider and okHttpProvider, both assigned in the statement
        // directly above.
        this.loggingProvider = DoubleCheck.provider(OkHttpClientProviderFactory.create(networkModuleParam, contextProvider, okHttpProvider));

        // Retrofit is assigned inline from the Gson and client providers, and the service wraps
        // it. The five repository steps at the end read pathMileServiceInstanceProvider, so this
        // statement must come before them or they would capture null.
        this.pathMileServiceInstanceProvider = DoubleCheck.provider(PathMileServiceProviderFactory.create(networkModuleParam, retrofitProvider = DoubleCheck.provider(RetrofitProviderFactory.create(networkModuleParam, gsonConverterProvider, loggingProvider))));
        // The geofence manager needs only the module and contextProvider. Nothing else in
        // initialize reads it.
        this.geofenceProvider = DoubleCheck.provider(GeofencerProviderFactory.create(geofencingModuleParam, contextProvider));

        // The user pair. dao.UserDao comes from ConfigDaoProviderFactory.
        this.userPreferencesProvider = DoubleCheck.provider(UserLocalFactory.create(databaseModuleParam, dailyTripsProvider = DoubleCheck.provider(ConfigDaoProviderFactory.create(databaseModuleParam, databaseProvider))));

        // Analytics needs contextProvider, set three statements earlier.
        this.analyticsProvider = DoubleCheck.provider(FirebaseAnalyticsProviderFactory.create(firebaseModuleParam, contextProvider));

        // The mileage-rates pair. dao.MileageRatesDao comes from SyncDaoProviderFactory.
        regionsProvider = DoubleCheck.provider(RegionProviderFactory.create(databaseModuleParam, tripDaoInterfaceProvider = DoubleCheck.provider(SyncDaoProviderFactory.create(databaseModuleParam, databaseProvider))));

        // The user-regions pair. dao.UserRegionsDao comes from SessionDaoProviderFactory.
        tripRepositoryProvider = DoubleCheck.provider(UserRegionsLocalFactory.create(databaseModuleParam, vehicleDaoInterfaceProvider = DoubleCheck.provider(SessionDaoProviderFactory.create(databaseModuleParam, databaseProvider))));

        // The system-options pair. dao.SystemOptionsDao comes from LocationDaoProviderFactory.
        categoriesProvider = DoubleCheck.provider(SystemOptionsLocalFactory.create(databaseModuleParam, pathMileProvider = DoubleCheck.provider(LocationDaoProviderFactory.create(databaseModuleParam, databaseProvider))));

        // The change-tracking pair. dao.MarkNewChangesDao comes from PlaceDaoProviderFactory.
        driveRepositoryProvider = DoubleCheck.provider(EntityProviderFactory.create(databaseModuleParam, driveDaoProvider = DoubleCheck.provider(PlaceDaoProviderFactory.create(databaseModuleParam, databaseProvider))));

        // The category pair. vehicleDaoProvider is assigned here and later read by provideUtility,
        // so provideUtility depends on this step having run.
        vehicleRepositoryProvider = DoubleCheck.provider(CategoryLocalFactory.create(databaseModuleParam, vehicleDaoProvider = DoubleCheck.provider(LocalDaoProviderFactory.create(databaseModuleParam, databaseProvider))));

        // The company pair. dao.CompanyDao comes from EventDaoProviderFactory and is wrapped by
        // CompanyLocalFactory.
        sharedPreferencesProvider = DoubleCheck.provider(CompanyLocalFactory.create(databaseModuleParam, categoryDaoProvider = DoubleCheck.provider(EventDaoProviderFactory.create(databaseModuleParam, databaseProvider))));

                // The five network repositories read only repositoryModule and the service
                // provider, so they can run in any order among themselves.
                this.driveRepositoryInterfaceProvider =
                        DoubleCheck.provider(DriveRepositoryFactory.create(repositoryModuleParam, pathMileServiceInstanceProvider));
                // Shares the same cached service as the drive repository above, so all five
                // repositories use one Retrofit and one OkHttpClient.
                this.vehicleRepositoryInterfaceProvider =
                        DoubleCheck.provider(VehicleRepositoryFactory.create(repositoryModuleParam, pathMileServiceInstanceProvider));
                // Only WorkingHoursFragment consumes this provider.
                this.workingHoursRepositoryProvider =
                        DoubleCheck.provider(WorkingHoursRepositoryFactory.create(repositoryModuleParam, pathMileServiceInstanceProvider));
                // Network category source, kept apart from the local dao2.SubCategoryDao in
                // vehicleRepositoryProvider.
                this.categoryRepositoryProvider =
                        DoubleCheck.provider(CategoryRepositoryFactory.create(repositoryModuleParam, pathMileServiceInstanceProvider));
                // The last assignment. After it, every one of the forty provider fields is set.
                this.userRegionsRepositoryProvider =
                        DoubleCheck.provider(UserRegionsRepositoryFactory.create(repositoryModuleParam, pathMileServiceInstanceProvider));
    }

    /**
     * Six setters: the service, the company, user and driving-status stores, the geofence manager
     * and Gson. The driving-status DAO is passed through setPathMileRepository.
     */
    private CompanyPresenter injectPersonalMember(CompanyPresenter companyPresenter) {
        com.solvinia.pathmile.company.PresenterInjector.setService(companyPresenter, pathMileServiceInstanceProvider.get());
        com.solvinia.pathmile.company.PresenterInjector.setCompanyRepository(companyPresenter, sharedPreferencesProvider.get());
        com.solvinia.pathmile.company.PresenterInjector.setUserRepository(companyPresenter, userPreferencesProvider.get());
        com.solvinia.pathmile.company.PresenterInjector.setPathMileRepository(companyPresenter, driveProvider.get());
        com.solvinia.pathmile.company.PresenterInjector.setGeoFenceRepository(companyPresenter, geofenceProvider.get());
        com.solvinia.pathmile.company.PresenterInjector.setGson(companyPresenter, gsonConverterProvider.get());
        return companyPresenter;
    }

    /**
     * Location entry gets the service, the dao2.LocationDao and Gson. That location DAO is the
     * same object getLocationDao returns.
     */
    private AddLocationActivity injectAddLocationActivityFields(
            AddLocationActivity addLocationActivity) {
        AddLocationActivityInjector.injectPathMileService(addLocationActivity, pathMileServiceInstanceProvider.get());
        AddLocationActivityInjector.injectSettingsRepository(addLocationActivity, settingsProvider.get());
        AddLocationActivityInjector.injectGson(addLocationActivity, gsonConverterProvider.get());
        return addLocationActivity;
    }

    /**
     * Add-trip receives both category sources, the vehicle store through injectReceiptRepository,
     * the company store, analytics, the service and Gson.
     */
    private AddTripActivity injectAddTripActivityFields(AddTripActivity addTripActivity) {
        AddTripActivityInjector.injectSubCategoryRepository(addTripActivity, vehicleRepositoryProvider.get());
        AddTripActivityInjector.injectCategoryRepository(addTripActivity, categoryRepositoryProvider.get());
        AddTripActivityInjector.injectPathMileService(addTripActivity, pathMileServiceInstanceProvider.get());
        AddTripActivityInjector.injectReceiptRepository(addTripActivity, reportRepositoryProvider.get());
        AddTripActivityInjector.injectCompanyRepository(addTripActivity, sharedPreferencesProvider.get());
        AddTripActivityInjector.injectAnalytics(addTripActivity, analyticsProvider.get());
        AddTripActivityInjector.injectGson(addTripActivity, gsonConverterProvider.get());
        return addTripActivity;
    }

    /**
     * Like VehiclesFragment, this activity holds Retrofit, the dao2.VehicleDao, the vehicle
     * repository and the service, and it adds analytics. Both screens therefore share one vehicle
     * store.
     */
    private AddVehicleActivity injectAddVehicleActivityFields(AddVehicleActivity addVehicleActivity) {
        VehicleActivityInjector.setRetrofit(addVehicleActivity, retrofitProvider.get());
        VehicleActivityInjector.setLocalRepository(addVehicleActivity, reportRepositoryProvider.get());
        VehicleActivityInjector.setVehicleRepository(addVehicleActivity, vehicleRepositoryInterfaceProvider.get());
        VehicleActivityInjector.setPathMileService(addVehicleActivity, pathMileServiceInstanceProvider.get());
        VehicleActivityInjector.setAnalytics(addVehicleActivity, analyticsProvider.get());
        return addVehicleActivity;
    }

    /**
     * App gets eight cached objects, including the service and geofence manager. The
     * dao2.VehicleDao is passed through setDatabase, not the PathmileDatabase itself.
     */
    private App injectAppFields(App app) {
        AppFieldSetters.setPathMileRepository(app, driveProvider.get());
        AppFieldSetters.setDriveRepository(app, syncProvider.get());
        AppFieldSetters.setSharedPreferences(app, preferencesProvider.get());
        AppFieldSetters.setLocationRepository(app, settingsProvider.get());
        AppFieldSetters.setUserSettingsRepository(app, workingHoursDaoProvider.get());
        AppFieldSetters.setDatabase(app, reportRepositoryProvider.get());
        AppFieldSetters.setPathMileService(app, pathMileServiceInstanceProvider.get());
        AppFieldSetters.setGeoFenceRepository(app, geofenceProvider.get());
        return app;
    }

    /**
     * Seven setters, mirroring UnCategorisedFragment except that the store names differ. Both
     * fragments receive the same cached instances.
     */
    private BusinessTripsFragment injectTripsMember(BusinessTripsFragment businessTripsFragment) {
        ActionsPresenterInjector.injectService(businessTripsFragment, pathMileServiceInstanceProvider.get());
        ActionsPresenterInjector.injectCategoryRepository(businessTripsFragment, vehicleRepositoryProvider.get());
        ActionsPresenterInjector.injectSettingsRepository(businessTripsFragment, userPreferencesProvider.get());
        ActionsPresenterInjector.injectEventRepository(businessTripsFragment, tripRepositoryProvider.get());
        ActionsPresenterInjector.injectDriveRepository(businessTripsFragment, driveRepositoryInterfaceProvider.get());
        ActionsPresenterInjector.injectLocalDriveStore(businessTripsFragment, workingHoursDaoProvider.get());
        ActionsPresenterInjector.injectAnalytics(businessTripsFragment, analyticsProvider.get());
        return businessTripsFragment;
    }

    /**
     * Same inputs as the drive-list presenter plus the mileage-rates store in regionsProvider.
     */
    private TripsPresenterImpl injectTripMember(TripsPresenterImpl tripsPresenter) {
        TripsPresenterInjector.injectDriveRepository(tripsPresenter, driveRepositoryInterfaceProvider.get());
        TripsPresenterInjector.injectService(tripsPresenter, pathMileServiceInstanceProvider.get());
        TripsPresenterInjector.injectCategoryRepository(tripsPresenter, vehicleRepositoryProvider.get());
        TripsPresenterInjector.injectNetworkCategoryRepository(tripsPresenter, categoryRepositoryProvider.get());
        TripsPresenterInjector.injectCompanyRepository(tripsPresenter, sharedPreferencesProvider.get());
        TripsPresenterInjector.injectMileageRatesRepository(tripsPresenter, regionsProvider.get());
        return tripsPresenter;
    }

    /**
     * Only Retrofit and Gson are set, with no service or stores.
     */
    private ChangePasswordFragment injectBaseMember(ChangePasswordFragment fragment) {
        ChangePasswordInjector.setRetrofit(fragment, retrofitProvider.get());
        ChangePasswordInjector.setGson(fragment, gsonConverterProvider.get());
        return fragment;
    }

    /**
     * The fragment gets the service and analytics, with the dao2.UserDao passed to
     * setSessionManager and the company store to setTracker.
     */
    private CommentFragment injectKeyMember(CommentFragment commentFragment) {
        AnalyticsFieldInjector.setPathMileService(commentFragment, pathMileServiceInstanceProvider.get());
        AnalyticsFieldInjector.setFirebaseAnalytics(commentFragment, analyticsProvider.get());
        AnalyticsFieldInjector.setSessionManager(commentFragment, userPreferencesProvider.get());
        AnalyticsFieldInjector.setTracker(commentFragment, sharedPreferencesProvider.get());
        return commentFragment;
    }

    /**
     * The receiver gets three local stores and no network objects. The dao2.DriveRequestDao it
     * holds is the same one the sync worker uploads from.
     */
    private CreateDriveReceiver injectCreateDriveReceiverFields(CreateDriveReceiver createDriveReceiver) {
        CreateDriveReceiverInjector.injectDriveStore(createDriveReceiver, settingsProvider.get());
        CreateDriveReceiverInjector.injectDriveTracker(createDriveReceiver, syncProvider.get());
        CreateDriveReceiverInjector.injectTripStore(createDriveReceiver, workingHoursDaoProvider.get());
        return createDriveReceiver;
    }

    /**
     * Only the service and the user store are needed by the dashboard presenter.
     */
    private DashboardPresenterImpl injectSettingsMember(DashboardPresenterImpl dashboardPresenter) {
        DashboardPresenterInjector.setService(dashboardPresenter, pathMileServiceInstanceProvider.get());
        DashboardPresenterInjector.setUserRepository(dashboardPresenter, userPreferencesProvider.get());
        return dashboardPresenter;
    }

    /**
     * The local sub-category store is passed to injectAppSession and the company store to
     * injectAppPreferences, next to the network category repository and analytics.
     */
    private DrivePurposesFragment injectEditMember(DrivePurposesFragment drivePurposesFragment) {
        PresenterFieldInjector.injectAppSession(drivePurposesFragment, vehicleRepositoryProvider.get());
        PresenterFieldInjector.injectAppPreferences(drivePurposesFragment, sharedPreferencesProvider.get());
        PresenterFieldInjector.injectCategoryRepository(drivePurposesFragment, categoryRepositoryProvider.get());
        PresenterFieldInjector.injectAnalytics(drivePurposesFragment, analyticsProvider.get());
        return drivePurposesFragment;
    }

    /**
     * The only target given userRegionsRepositoryProvider. It also holds the local user-regions
     * store, so it has both the remote and the local region source.
     */
    private EditPreferredLocationFragment injectDriveEditMember(
            EditPreferredLocationFragment editPreferredLocationFragment) {
        ViewModelInjector.setSettingsRepository(editPreferredLocationFragment, tripRepositoryProvider.get());
        ViewModelInjector.setUserRegionsRepository(editPreferredLocationFragment, userRegionsRepositoryProvider.get());
        ViewModelInjector.setUserRepository(editPreferredLocationFragment, settingsProvider.get());
        ViewModelInjector.setService(editPreferredLocationFragment, pathMileServiceInstanceProvider.get());
        ViewModelInjector.setAnalytics(editPreferredLocationFragment, analyticsProvider.get());
        ViewModelInjector.setGson(editPreferredLocationFragment, gsonConverterProvider.get());
        return editPreferredLocationFragment;
    }

    /**
     * The members presenter needs the service and the user store.
     */
    private MembersPresenterImpl injectCategoryEditMember(
            MembersPresenterImpl membersPresenterImpl) {
        MembersPresenterInjector.injectService(membersPresenterImpl, pathMileServiceInstanceProvider.get());
        MembersPresenterInjector.injectUserRepository(membersPresenterImpl, userPreferencesProvider.get());
        return membersPresenterImpl;
    }

    /**
     * The invite presenter uses the service and the shared Gson.
     */
    private InvitePresenterImpl injectAddCategoryMember(InvitePresenterImpl invitePresenter) {
        InvitePresenterInjector.injectService(invitePresenter, pathMileServiceInstanceProvider.get());
        InvitePresenterInjector.injectGson(invitePresenter, gsonConverterProvider.get());
        return invitePresenter;
    }

    /**
     * Only the service is set.
     */
    private InvitesPresenterImpl injectReportMember(
            InvitesPresenterImpl invitesPresenterImpl) {
        InvitesPresenterInjector.injectService(invitesPresenterImpl, pathMileServiceInstanceProvider.get());
        return invitesPresenterImpl;
    }

    /**
     * Eleven setters, the second largest set after the splash screen. As there, a get that throws
     * leaves the earlier setters applied.
     */
    private LoginActivity injectLoginActivityFields(LoginActivity loginActivity) {
        LoginActivityFieldSetters.setNavigator(loginActivity, userPreferencesProvider.get());
        LoginActivityFieldSetters.setPreferences(loginActivity, preferencesProvider.get());
        LoginActivityFieldSetters.setResultHandler(loginActivity, reportRepositoryProvider.get());
        LoginActivityFieldSetters.setTracker(loginActivity, workingHoursDaoProvider.get());
        LoginActivityFieldSetters.setAuthStore(loginActivity, vehicleRepositoryProvider.get());
        LoginActivityFieldSetters.setTokenStore(loginActivity, regionsProvider.get());
        LoginActivityFieldSetters.setValidator(loginActivity, tripRepositoryProvider.get());
        LoginActivityFieldSetters.setRequestHelper(loginActivity, categoriesProvider.get());
        LoginActivityFieldSetters.setUserStore(loginActivity, sharedPreferencesProvider.get());
        LoginActivityFieldSetters.setApiService(loginActivity, pathMileServiceInstanceProvider.get());
        LoginActivityFieldSetters.setGson(loginActivity, gsonConverterProvider.get());
        return loginActivity;
    }

    /**
     * MainActivity receives the location, driving-status and company stores, but no network
     * objects.
     */
    private MainActivity injectMainActivityFields(MainActivity mainActivity) {
        MainActivityInjector.injectSettingsRepository(mainActivity, settingsProvider.get());
        MainActivityInjector.injectSessionService(mainActivity, driveProvider.get());
        MainActivityInjector.injectCompanyRepository(mainActivity, sharedPreferencesProvider.get());
        return mainActivity;
    }

    /**
     * The team presenter needs the service and the user store.
     */
    private TeamPresenterImpl injectRegionMember(TeamPresenterImpl teamPresenter) {
        TeamPresenterInjector.injectService(teamPresenter, pathMileServiceInstanceProvider.get());
        TeamPresenterInjector.injectUserRepository(teamPresenter, userPreferencesProvider.get());
        return teamPresenter;
    }

    /**
     * Metric units need the service, the user-settings store through setEvents and the company
     * store through setSettings.
     */
    private MetricUnitsFragment injectVehicleMember(MetricUnitsFragment metricUnitsFragment) {
        MileageRatesAdapterInjector.setService(metricUnitsFragment, pathMileServiceInstanceProvider.get());
        MileageRatesAdapterInjector.setEvents(metricUnitsFragment, workingHoursDaoProvider.get());
        MileageRatesAdapterInjector.setSettings(metricUnitsFragment, sharedPreferencesProvider.get());
        return metricUnitsFragment;
    }

    /**
     * The category repository comes from provideUtility, not from a cached provider, so each
     * presenter injected here gets its own CategoryRepositoryImpl. The service and the
     * mileage-rates store are shared.
     */
    private MileageRatesPresenter injectUserRegionsMember(
            MileageRatesPresenter mileageRatesPresenter) {
        MileageRatesPresenterInjector.setService(mileageRatesPresenter, pathMileServiceInstanceProvider.get());
        MileageRatesPresenterInjector.setCategoryRepository(mileageRatesPresenter, provideUtility());
        MileageRatesPresenterInjector.setMileageRatesRepository(mileageRatesPresenter, regionsProvider.get());
        return mileageRatesPresenter;
    }

    /**
     * The fragment gets the dao2.UserDao through injectTripRepository, plus analytics and the
     * company store through injectSettings.
     */
    private MyTripsFragment injectTripRepositoryMember(MyTripsFragment myTripsFragment) {
        MyTripsInjector.injectTripRepository(myTripsFragment, userPreferencesProvider.get());
        MyTripsInjector.injectAnalytics(myTripsFragment, analyticsProvider.get());
        MyTripsInjector.injectSettings(myTripsFragment, sharedPreferencesProvider.get());
        return myTripsFragment;
    }

    /**
     * Notifications need the user-settings store, the service and the company store.
     */
    private NotificationsFragment injectWorkingHoursMember(NotificationsFragment userSettingsFragment) {
        com.solvinia.pathmile.notifications.PresenterInjector.setUserSettingsRepository(userSettingsFragment, workingHoursDaoProvider.get());
        com.solvinia.pathmile.notifications.PresenterInjector.setService(userSettingsFragment, pathMileServiceInstanceProvider.get());
        com.solvinia.pathmile.notifications.PresenterInjector.setCompanyRepository(userSettingsFragment, sharedPreferencesProvider.get());
        return userSettingsFragment;
    }

    /**
     * A single setter passes the company store to setPermissionsHandler.
     */
    private PermissionsActivity injectPermissionsWalkthroughMember(
            PermissionsActivity permissionsActivity) {
        PermissionsActivityBinder.setPermissionsHandler(permissionsActivity, sharedPreferencesProvider.get());
        return permissionsActivity;
    }

    /**
     * Eight setters, the most of any fragment, including the mileage-rates store passed to
     * setTracker.
     */
    private PersonalTripsFragment injectMyTripsDetailMember(PersonalTripsFragment personalTripsFragment) {
        CategoryViewInjector.setService(personalTripsFragment, pathMileServiceInstanceProvider.get());
        CategoryViewInjector.setCategoryRepository(personalTripsFragment, vehicleRepositoryProvider.get());
        CategoryViewInjector.setLoader(personalTripsFragment, userPreferencesProvider.get());
        CategoryViewInjector.setSyncRepository(personalTripsFragment, tripRepositoryProvider.get());
        CategoryViewInjector.setDriveRepository(personalTripsFragment, driveRepositoryInterfaceProvider.get());
        CategoryViewInjector.setTracker(personalTripsFragment, regionsProvider.get());
        CategoryViewInjector.setSettings(personalTripsFragment, workingHoursDaoProvider.get());
        CategoryViewInjector.setAnalytics(personalTripsFragment, analyticsProvider.get());
        return personalTripsFragment;
    }

    /**
     * Same five objects, in the same order, as injectMyTripsEditMember, but through
     * MyTripsPresenterInjector.
     */
    private MyTripsPresenterImpl injectMyTripsListMember(MyTripsPresenterImpl myTripsPresenter) {
        MyTripsPresenterInjector.setDriveRepository(myTripsPresenter, driveRepositoryInterfaceProvider.get());
        MyTripsPresenterInjector.setService(myTripsPresenter, pathMileServiceInstanceProvider.get());
        MyTripsPresenterInjector.setCategoryRepository(myTripsPresenter, vehicleRepositoryProvider.get());
        MyTripsPresenterInjector.setNetworkCategoryRepository(myTripsPresenter, categoryRepositoryProvider.get());
        MyTripsPresenterInjector.setCompanyRepository(myTripsPresenter, sharedPreferencesProvider.get());
        return myTripsPresenter;
    }

    /**
     * The service, Gson and the dao2.UserRegionsDao, passed through injectUserRepository.
     */
    private PersonalViewActivity injectPersonalViewActivityFields(
            PersonalViewActivity personalViewActivity) {
        PersonalViewActivityInjector.injectPathMileService(personalViewActivity, pathMileServiceInstanceProvider.get());
        PersonalViewActivityInjector.injectUserRepository(personalViewActivity, tripRepositoryProvider.get());
        PersonalViewActivityInjector.injectGson(personalViewActivity, gsonConverterProvider.get());
        return personalViewActivity;
    }

    /**
     * A single setter passes the user-regions store.
     */
    private EditLocationFragment injectRegionsMember(EditLocationFragment editLocationSettings) {
        SettingsInjector.setSettingsRepository(editLocationSettings, tripRepositoryProvider.get());
        return editLocationSettings;
    }

    /**
     * The profile holds Retrofit and the service, the user, driving-status and company stores, and
     * the geofence manager.
     */
    private ProfileFragment injectNetworkMember(ProfileFragment profileFragment) {
        ChangePasswordPresenterInjector.setRetrofit(profileFragment, retrofitProvider.get());
        ChangePasswordPresenterInjector.setSessionManager(profileFragment, userPreferencesProvider.get());
        ChangePasswordPresenterInjector.setPreferences(profileFragment, driveProvider.get());
        ChangePasswordPresenterInjector.setCompanyRepository(profileFragment, sharedPreferencesProvider.get());
        ChangePasswordPresenterInjector.setService(profileFragment, pathMileServiceInstanceProvider.get());
        ChangePasswordPresenterInjector.setGeofenceRepository(profileFragment, geofenceProvider.get());
        return profileFragment;
    }

    /**
     * The user store, Retrofit, the service built from that Retrofit, and analytics.
     */
    private ReportsFragment injectReportsListMember(ReportsFragment reportsFragment) {
        ReportsFieldInjector.injectUserRepository(reportsFragment, userPreferencesProvider.get());
        ReportsFieldInjector.injectRetrofit(reportsFragment, retrofitProvider.get());
        ReportsFieldInjector.injectService(reportsFragment, pathMileServiceInstanceProvider.get());
        ReportsFieldInjector.injectAnalytics(reportsFragment, analyticsProvider.get());
        return reportsFragment;
    }

    /**
     * Like every inject overload below, this one delegates to a private helper that fills the
     * passed object through static setters; the helper returns the object, and that return value
     * is ignored here.
     */
    @Override
    public void inject(ChangePasswordFragment fragment) {
        injectBaseMember(fragment);
    }

    @Override
    public void inject(VehiclesFragment vehiclesFragment) {
        injectLocationMember(vehiclesFragment);
    }

    @Override
    public void inject(NotificationsFragment userSettingsFragment) {
        injectWorkingHoursMember(userSettingsFragment);
    }

    @Override
    public void inject(TransferPresenterImpl companyDetailsPresenter) {
        injectDriveMember(companyDetailsPresenter);
    }

    @Override
    public void inject(MembersPresenterImpl membersPresenterImpl) {
        injectCategoryEditMember(membersPresenterImpl);
    }

    @Override
    public void inject(AddTripActivity addTripActivity) {
        injectAddTripActivityFields(addTripActivity);
    }

    @Override
    public void inject(PersonalTripsFragment personalTripsFragment) {
        injectMyTripsDetailMember(personalTripsFragment);
    }

    @Override
    public void inject(MetricUnitsFragment metricUnitsFragment) {
        injectVehicleMember(metricUnitsFragment);
    }

    @Override
    public void inject(PermissionsActivity permissionsActivity) {
        injectPermissionsWalkthroughMember(permissionsActivity);
    }

    @Override
    public void inject(SwitchPresenterImpl switchPresenter) {
        injectActivityMember(switchPresenter);
    }

    @Override
    public void inject(WorkingHoursFragment workingHoursFragment) {
        injectCategoryMember(workingHoursFragment);
    }

    @Override
    public void inject(BusinessTripsFragment businessTripsFragment) {
        injectTripsMember(businessTripsFragment);
    }

    @Override
    public void inject(SplashActivity splashActivity) {
        injectSplashActivityFields(splashActivity);
    }

    @Override
    public void inject(MainActivity mainActivity) {
        injectMainActivityFields(mainActivity);
    }

    @Override
    public void inject(PersonalViewActivity personalViewActivity) {
        injectPersonalViewActivityFields(personalViewActivity);
    }

    @Override
    public void inject(MyTripsPresenterImpl myTripsPresenter) {
        injectMyTripsListMember(myTripsPresenter);
    }

    /**
     * Filling App here is what gives it its stores and service; App is also where getBus reads the
     * bus from.
     */
    @Override
    public void inject(App app) {
        injectAppFields(app);
    }

    @Override
    public void inject(ResetPasswordActivity resetPasswordActivity) {
        injectResetPasswordActivityFields(resetPasswordActivity);
    }

    @Override
    public void inject(UnCategorisedFragment driveListFragment) {
        injectMyTripsMember(driveListFragment);
    }

    @Override
    public void inject(TripsPresenterImpl tripsPresenter) {
        injectTripMember(tripsPresenter);
    }

    /**
     * Workers get the same cached instances as screens, so a sync run and an open screen use one
     * dao2.MarkNewChangesDao.
     */
    @Override
    public void inject(SynchronizeWorker synchronizeWorker) {
        injectSynchronizeWorkerFields(synchronizeWorker);
    }

    @Override
    public void inject(MyTripsFragment myTripsFragment) {
        injectTripRepositoryMember(myTripsFragment);
    }

    @Override
    public void inject(InvitesPresenterImpl invitesPresenterImpl) {
        injectReportMember(invitesPresenterImpl);
    }

    /**
     * Injects the network and local drive repositories into the worker.
     */
    @Override
    public void inject(SyncDriveWorker syncDriveWorker) {
        injectSyncDriveWorkerFields(syncDriveWorker);
    }

    @Override
    public void inject(ProfileFragment profileFragment) {
        injectNetworkMember(profileFragment);
    }

    @Override
    public void inject(AddLocationActivity addLocationActivity) {
        injectAddLocationActivityFields(addLocationActivity);
    }

    @Override
    public void inject(CompanyPresenter companyPresenter) {
        injectPersonalMember(companyPresenter);
    }

    @Override
    public void inject(MileageRatesPresenter mileageRatesPresenter) {
        injectUserRegionsMember(mileageRatesPresenter);
    }

    @Override
    public void inject(DriveDetectionPresenter driveDetectionPresenter) {
        injectFeatureMember(driveDetectionPresenter);
    }

    @Override
    public void inject(DrivePurposesFragment drivePurposesFragment) {
        injectEditMember(drivePurposesFragment);
    }

    @Override
    public void inject(CommentFragment commentFragment) {
        injectKeyMember(commentFragment);
    }

    @Override
    public void inject(TeamPresenterImpl teamPresenter) {
        injectRegionMember(teamPresenter);
    }

    @Override
    public void inject(EditPreferredLocationFragment editPreferredLocationFragment) {
        injectDriveEditMember(editPreferredLocationFragment);
    }

    @Override
    public void inject(AddVehicleActivity addVehicleActivity) {
        injectAddVehicleActivityFields(addVehicleActivity);
    }

    @Override
    public void inject(ReportsPresenter reportsPresenter) {
        injectReportsEditMember(reportsPresenter);
    }

    @Override
    public void inject(SettingsFragment settingsFragment) {
        injectPermissionsMember(settingsFragment);
    }

    @Override
    public void inject(MemberReportFragment memberReportFragment) {
        injectReportsMember(memberReportFragment);
    }

    /**
     * The receiver shares the dao2.DriveRequestDao with SyncDriveWorker.
     */
    @Override
    public void inject(CreateDriveReceiver createDriveReceiver) {
        injectCreateDriveReceiverFields(createDriveReceiver);
    }

    @Override
    public void inject(DriveListPresenterImpl driveListPresenter) {
        injectMyTripsEditMember(driveListPresenter);
    }

    @Override
    public void inject(EditLocationFragment editLocationSettings) {
        injectRegionsMember(editLocationSettings);
    }

    @Override
    public void inject(InvitePresenterImpl invitePresenter) {
        injectAddCategoryMember(invitePresenter);
    }

    @Override
    public void inject(LoginActivity loginActivity) {
        injectLoginActivityFields(loginActivity);
    }

    @Override
    public void inject(ReportsFragment reportsFragment) {
        injectReportsListMember(reportsFragment);
    }

    @Override
    public void inject(DashboardPresenterImpl dashboardPresenter) {
        injectSettingsMember(dashboardPresenter);
    }

    @Override
    public void inject(SignUpActivity signUpActivity) {
        injectSignUpActivityFields(signUpActivity);
    }

    /**
     * Returns the cached dao2.LocationDao, the same object injected into MainActivity, App and the
     * location screens.
     */
    @Override
    public com.solvinia.pathmile.dao2.LocationDao getLocationDao() {
        return settingsProvider.get();
    }

    /**
     * Returns the cached dao2.DriveRequestDao, the same one App, SyncDriveWorker and
     * CreateDriveReceiver hold.
     */
    @Override
    public com.solvinia.pathmile.dao2.DriveRequestDao getDriveRequestDao() {
        return syncProvider.get();
    }

    /**
     * Returns the single cached LocationFenceManager.
     */
    @Override
    public LocationFenceManager getLocationFenceManager() {
        return geofenceProvider.get();
    }

    /**
     * The bus is not built by this graph: App creates it before the component, and both names
     * return that one instance.
     */
    @Override
    public EventBus getBus() {
        // Reads the bus through App.Companion.getApp(), so it relies on that call returning the
        // running App.
        return App.Companion.getApp().getBus();
    }

    /**
     * Delegates to getBus rather than App directly, so both accessors follow any change to getBus.
     */
    @Override
    public EventBus rxBus() {
        return getBus();
    }

    /**
     * Returns this component, not a copy, so callers share every cached provider.
     */
    @Override
    public AppComponent getComponent() {
        return this;
    }

    /**
     * Also returns this; holders of either accessor reach the same providers.
     */
    @Override
    public AppComponent presenterComponent() {
        return this;
    }

    /**
     * Collects the seven modules. Fields stay null until set, and build either checks or defaults
     * each one.
     */
    public static final class ComponentBuilder {
        /**
         * Required. build throws if it is still null.
         */
        private ApplicationModule applicationModule;

        /**
         * Optional. If it is null at build time, a new RepositoryModule is made.
         */
        private RepositoryModule repositoryModule;

        /**
         * Optional. If it is null at build time, a new DatabaseModule is made.
         */
        private DatabaseModule databaseModule;

        /**
         * Required, like applicationModule, because no default is created for it.
         */
        private NetworkModule networkModule;

        /**
         * Optional. If it is null at build time, a new PreferencesModule is made.
         */
        private PreferencesModule preferencesModule;

        /**
         * Optional. If it is null at build time, a new FirebaseModule is made.
         */
        private FirebaseModule firebaseModule;

        /**
         * Optional. If it is null at build time, a new GeofencingModule is made.
         */
        private GeofencingModule geofencingModule;

        /**
         * Private, so builder() is the only way to get one.
         */
        private ComponentBuilder() {
        }

        /**
         * Each setter passes its argument to Preconditions.checkNotNull before storing it, then returns this so calls
         * can be chained.
         */
        public ComponentBuilder applicationModule(ApplicationModule applicationModule) {
            Preconditions.checkNotNull(applicationModule);
            this.applicationModule = applicationModule;
            return this;
        }

        /**
         * Five modules are replaced with new defaults when unset. applicationModule and
         * networkModule never get defaults, so the caller has to supply both; they go to Preconditions.checkBuilderRequirement
         * along with their class.
         */
        public AppComponent build() {
            // Checked before any defaults are made. If applicationModule is missing,
            // Preconditions.checkBuilderRequirement throws IllegalStateException and the builder
            // is left unchanged.
            Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
            // Defaults are stored on the builder, not just passed along, so a later build on the
            // same builder reuses these module objects.
            if (repositoryModule == null) {
                this.repositoryModule = new RepositoryModule();
            }
            if (databaseModule == null) {
                this.databaseModule = new DatabaseModule();
            }
            // This check runs after the repository and database defaults have been stored. If
            // networkModule is missing, the exception leaves those two defaults on the builder,
            // and a retried build keeps them.
            Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
            if (preferencesModule == null) {
                this.preferencesModule = new PreferencesModule();
            }
            if (firebaseModule == null) {
                this.firebaseModule = new FirebaseModule();
            }
            if (geofencingModule == null) {
                this.geofencingModule = new GeofencingModule();
            }
            // Each build makes a separate component with its own DoubleCheck caches. Objects
            // cached in one component are not seen by another, even when both share the module
            // objects stored here.
            return new AppComponentImpl(applicationModule, repositoryModule, databaseModule, networkModule,  preferencesModule,  firebaseModule, geofencingModule);
        }

        /**
         * Passing null throws from checkNotNull instead of falling back to the default
         * FirebaseModule. To use the default, leave the setter uncalled.
         */
        public ComponentBuilder firebaseModule(FirebaseModule firebaseModule) {
            Preconditions.checkNotNull(firebaseModule);
            this.firebaseModule = firebaseModule;
            return this;
        }

        /**
         * Null throws instead of falling back to the default, as with firebaseModule.
         */
        public ComponentBuilder geofencingModule(GeofencingModule geofencingModule) {
            Preconditions.checkNotNull(geofencingModule);
            this.geofencingModule = geofencingModule;
            return this;
        }

        /**
         * This setter, together with applicationModule, must be called before build, because
         * networkModule has no default.
         */
        public ComponentBuilder  networkModule( NetworkModule networkModule) {
            Preconditions.checkNotNull(networkModule);
            this.networkModule = networkModule;
            return this;
        }

        /**
         * An explicit module replaces the default DatabaseModule and so controls every DAO built
         * from it.
         */
        public ComponentBuilder databaseModule(DatabaseModule databaseModule) {
            Preconditions.checkNotNull(databaseModule);
            this.databaseModule = databaseModule;
            return this;
        }

        /**
         * Null throws instead of falling back to the default PreferencesModule.
         */
        public ComponentBuilder preferencesModule(PreferencesModule preferencesModule) {
            Preconditions.checkNotNull(preferencesModule);
            this.preferencesModule = preferencesModule;
            return this;
        }
    }
}
