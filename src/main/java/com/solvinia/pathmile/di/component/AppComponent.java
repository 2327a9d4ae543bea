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
import com.solvinia.pathmile.changepassword.ChangePasswordFragment;
import com.solvinia.pathmile.changepassword.ProfileFragment;
import com.solvinia.pathmile.company.CompanyPresenter;
import com.solvinia.pathmile.dashboard.presenter.DashboardPresenterImpl;
import com.solvinia.pathmile.screens.settings.drivedetection.DriveDetectionPresenter;
import com.solvinia.pathmile.drivepurposes.DrivePurposesFragment;
import com.solvinia.pathmile.features.sections.editlocation.EditLocationInjector;
import com.solvinia.pathmile.editlocation.EditPreferredLocationFragment;
import com.solvinia.pathmile.manageteam.presenter.InvitePresenterImpl;
import com.solvinia.pathmile.invites.presenter.InvitesPresenterImpl;
import com.solvinia.pathmile.mileage.injection.MetricUnitsFragment;
import com.solvinia.pathmile.mileage.presenter.MileageRatesPresenter;
import com.solvinia.pathmile.notifications.NotificationsFragment;
import com.solvinia.pathmile.members.presenter.MembersPresenterImpl;
import com.solvinia.pathmile.team.presenter.TeamPresenterImpl;
import com.solvinia.pathmile.transferownership.presenter.TransferPresenterImpl;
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
     * Each method fills the injected members of the instance passed in. Callers invoke it
     * themselves, usually early in the object's own setup, because nothing here runs on its own
     * construction.
     */
    void injectEditPreferredLocationFragment(EditPreferredLocationFragment fragment);

    void injectCompanyPresenter(CompanyPresenter presenter);

    void injectDrivePurposesFragment(DrivePurposesFragment fragment);

    void injectInvitesPresenterImpl(InvitesPresenterImpl presenter);

    void injectMembersPresenterImpl(MembersPresenterImpl presenter);

    /**
     * Activities are created by the platform, not by this graph, so field injection through these
     * methods is the only way they receive dependencies.
     */
    void injectAddTripActivity(AddTripActivity activity);

    void injectPersonalTripsFragment(PersonalTripsFragment fragment);

    void injectMetricUnitsFragment(MetricUnitsFragment fragment);

    void injectPermissionsActivity(PermissionsActivity activity);

    void injectSwitchPresenterImpl(SwitchPresenterImpl presenter);

    void injectVehiclesFragment(VehiclesFragment fragment);

    void injectBusinessTripsFragment(BusinessTripsFragment fragment);

    void injectSplashActivity(SplashActivity activity);

    void injectMainActivity(MainActivity activity);

    void injectPersonalViewActivity(PersonalViewActivity activity);

    void injectMyTripsPresenterImpl(MyTripsPresenterImpl presenter);

    /**
     * The App instance is injected too, so application-level fields come from the same graph as
     * every screen.
     */
    void injectApp(App app);

    void injectResetPasswordActivity(ResetPasswordActivity activity);

    void injectUnCategorisedFragment(UnCategorisedFragment fragment);

    void injectTripsPresenterImpl(TripsPresenterImpl presenter);

    /**
     * Workers are built by the work framework, so they must call this themselves before using any
     * injected field.
     */
    void injectSynchronizeWorker(SynchronizeWorker worker);

    void injectMyTripsFragment(MyTripsFragment fragment);

    void injectTransferPresenterImpl(TransferPresenterImpl presenter);

    void injectSyncDriveWorker(SyncDriveWorker worker);

    /**
     * This takes an injector object rather than a screen, so that class receives its members like
     * any other target.
     */
    void injectEditLocationInjector(EditLocationInjector editLocationInjector);

    void injectAddLocationActivity(AddLocationActivity activity);

    void injectInvitePresenterImpl(InvitePresenterImpl presenter);

    void injectMileageRatesPresenter(MileageRatesPresenter presenter);

    void injectDriveDetectionPresenter(DriveDetectionPresenter presenter);

    void injectNotificationsFragment(NotificationsFragment fragment);

    void injectCommentFragment(CommentFragment fragment);

    void injectTeamPresenterImpl(TeamPresenterImpl presenter);

    void injectChangePasswordFragment(ChangePasswordFragment fragment);

    void injectAddVehicleActivity(AddVehicleActivity activity);

    void injectReportsPresenter(ReportsPresenter presenter);

    void injectWorkingHoursFragment(WorkingHoursFragment fragment);

    void injectMemberReportFragment(MemberReportFragment fragment);

    /**
     * A broadcast receiver is short-lived and created per broadcast, so each instance needs its
     * own call before its fields are read.
     */
    void injectCreateDriveReceiver(CreateDriveReceiver receiver);

    void injectDriveListPresenterImpl(DriveListPresenterImpl presenter);

    void injectProfileFragment(ProfileFragment fragment);

    void injectDashboardPresenterImpl(DashboardPresenterImpl presenter);

    void injectLoginActivity(LoginActivity activity);

    void injectReportsFragment(ReportsFragment fragment);

    void injectSettingsFragment(SettingsFragment fragment);

    void injectSignUpActivity(SignUpActivity activity);
}
