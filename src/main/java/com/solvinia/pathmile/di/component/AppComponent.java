/*
 * Declares what the app-wide graph can fill and hand out: an inject overload for each activity,
 * fragment, presenter, worker and receiver that needs fields set, one for the App object, and
 * getters for DAOs, the fence manager, the event bus and the component itself. A target calls the
 * overload for its own type once it holds a component and before it reads any injected field.
 * Until then those fields keep their default values.
 */
package com.solvinia.pathmile.di.component;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.activities.AddVehicleActivity;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.activities.PersonalViewActivity;
import com.solvinia.pathmile.activities.ResetPasswordActivity;
import com.solvinia.pathmile.activities.SplashActivity;
import com.solvinia.pathmile.activities.addTrip.AddLocationActivity;
import com.solvinia.pathmile.activities.addTrip.AddTripActivity;
import com.solvinia.pathmile.activities.switchFromPersonalToBusiness.presenter.SwitchPresenterImpl;
import com.solvinia.pathmile.auth.LoginActivity;
import com.solvinia.pathmile.auth.SignUpActivity;
import com.solvinia.pathmile.bus.EventBus;
import com.solvinia.pathmile.changepassword.ChangePasswordFragment;
import com.solvinia.pathmile.changepassword.ProfileFragment;
import com.solvinia.pathmile.company.CompanyPresenter;
import com.solvinia.pathmile.dao2.DriveRequestDao;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.dashboard.presenter.DashboardPresenterImpl;
import com.solvinia.pathmile.screens.settings.drivedetection.DriveDetectionPresenter;
import com.solvinia.pathmile.drivepurposes.DrivePurposesFragment;
import com.solvinia.pathmile.editlocation.EditPreferredLocationFragment;
import com.solvinia.pathmile.manageteam.presenter.InvitePresenterImpl;
import com.solvinia.pathmile.invites.presenter.InvitesPresenterImpl;
import com.solvinia.pathmile.location.geofencing.LocationFenceManager;
import com.solvinia.pathmile.mileage.injection.MetricUnitsFragment;
import com.solvinia.pathmile.mileage.presenter.MileageRatesPresenter;
import com.solvinia.pathmile.notifications.NotificationsFragment;
import com.solvinia.pathmile.members.presenter.MembersPresenterImpl;
import com.solvinia.pathmile.team.presenter.TeamPresenterImpl;
import com.solvinia.pathmile.transferownership.presenter.TransferPresenterImpl;
import com.solvinia.pathmile.ui.settings.preferred.EditLocationFragment;
import com.solvinia.pathmile.vehicles.VehiclesFragment;
import com.solvinia.pathmile.presenter.workinghours.WorkingHoursFragment;
import com.solvinia.pathmile.presenter.di.SettingsFragment;
import com.solvinia.pathmile.navigation.myTrips.MyTripsFragment;
import com.solvinia.pathmile.navigation.myTrips.categorise.TripsPresenterImpl;
import com.solvinia.pathmile.navigation.myTrips.business.BusinessTripsFragment;
import com.solvinia.pathmile.navigation.myTrips.categorise.presenter.MyTripsPresenterImpl;
import com.solvinia.pathmile.navigation.myTrips.categorise.view.PersonalTripsFragment;
import com.solvinia.pathmile.navigation.myTrips.list.presenter.DriveListPresenterImpl;
import com.solvinia.pathmile.navigation.myTrips.list.view.UnCategorisedFragment;
import com.solvinia.pathmile.navigation.reports.ReportsFragment;
import com.solvinia.pathmile.navigation.reports.presenter.ReportsPresenter;
import com.solvinia.pathmile.navigation.reports.memberreport.MemberReportFragment;
import com.solvinia.pathmile.receivers.CreateDriveReceiver;
import com.solvinia.pathmile.comment.CommentFragment;
import com.solvinia.pathmile.walkthroughs.permissionsWalkThrough.PermissionsActivity;
import com.solvinia.pathmile.workers.SyncDriveWorker;
import com.solvinia.pathmile.workers.SynchronizeWorker;

// Injection entry points for the app's activities, fragments, presenters, workers and receivers.
public interface AppComponent {

    /**
     * Java chooses among these overloads by the argument's compile-time type, so the caller must
     * pass the object typed as its concrete class. A subclass passed as itself falls back to the
     * overload of its nearest listed ancestor, and a type with no listed ancestor does not
     * compile.
     */
    void inject(EditPreferredLocationFragment fragment);

    void inject(CompanyPresenter presenter);

    void inject(DrivePurposesFragment fragment);

    void inject(InvitesPresenterImpl presenter);

    void inject(MembersPresenterImpl presenter);

    void inject(AddTripActivity activity);

    void inject(PersonalTripsFragment fragment);

    void inject(MetricUnitsFragment fragment);

    void inject(PermissionsActivity activity);

    void inject(SwitchPresenterImpl presenter);

    void inject(VehiclesFragment fragment);

    void inject(BusinessTripsFragment fragment);

    void inject(SplashActivity activity);

    void inject(MainActivity activity);

    void inject(PersonalViewActivity activity);

    void inject(MyTripsPresenterImpl presenter);

    /**
     * App has its own overload, so the application object's injected fields stay unset until it
     * calls this on a component it holds.
     */
    void inject(App app);

    void inject(ResetPasswordActivity activity);

    void inject(UnCategorisedFragment fragment);

    void inject(TripsPresenterImpl presenter);

    /**
     * SynchronizeWorker and SyncDriveWorker have separate overloads, so each worker class passes
     * itself typed as that class.
     */
    void inject(SynchronizeWorker worker);

    void inject(MyTripsFragment fragment);

    void inject(TransferPresenterImpl presenter);

    void inject(SyncDriveWorker worker);

    void inject(EditLocationFragment fragment);

    void inject(AddLocationActivity activity);

    void inject(InvitePresenterImpl presenter);

    void inject(MileageRatesPresenter presenter);

    void inject(DriveDetectionPresenter presenter);

    void inject(NotificationsFragment fragment);

    void inject(CommentFragment fragment);

    void inject(TeamPresenterImpl presenter);

    void inject(ChangePasswordFragment fragment);

    void inject(AddVehicleActivity activity);

    void inject(ReportsPresenter presenter);

    void inject(WorkingHoursFragment fragment);

    void inject(MemberReportFragment fragment);

    /**
     * Each CreateDriveReceiver instance starts with unset fields, so this call is needed per
     * instance, before it reads them.
     */
    void inject(CreateDriveReceiver receiver);

    void inject(DriveListPresenterImpl presenter);

    void inject(ProfileFragment fragment);

    void inject(DashboardPresenterImpl presenter);

    void inject(LoginActivity activity);

    void inject(ReportsFragment fragment);

    void inject(SettingsFragment fragment);

    void inject(SignUpActivity activity);

    /**
     * Objects of the graph handed out directly, for code that is not injected itself.
     */
    LocationDao getLocationDao();

    /**
     * Returns the dao2 DriveRequestDao, just as getLocationDao returns the dao2 LocationDao. The
     * dao package also has a LocationDao, so these imports decide which type callers get.
     */
    DriveRequestDao getDriveRequestDao();

    /**
     * TrackingServiceComponent builds its own LocationFenceManager from GeofencingModule. The one
     * returned here and the one set on TrackingService therefore come from separate components.
     */
    LocationFenceManager getLocationFenceManager();

    /**
     * The app's one event bus; rxBus is another name for it.
     */
    EventBus getBus();

    EventBus rxBus();

    /**
     * Both return this component.
     */
    AppComponent getComponent();

    /**
     * Returns AppComponent rather than a narrower type, so code reaching the component through
     * this name can use every inject overload and getter above.
     */
    AppComponent presenterComponent();
}
