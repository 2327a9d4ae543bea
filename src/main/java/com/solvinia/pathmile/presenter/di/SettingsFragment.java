/*
 * Settings screen that loads the stored user and user settings off the main thread, then wires
 * every settings row, the drive-detection switch and the resume-detection checkbox and date
 * picker. Each change is applied in several places at once: local preferences, the settings and
 * driving-status repositories, geofence registration, the resume alarm, and the presenter, which
 * receives the detection state plus a UTC resume timestamp. The presenter is created and started
 * in onCreateView and stopped in onDestroyView. The PresenterView methods near the end are the
 * fragment's side of that presenter: company, loading state, errors and the empty state. The
 * context and injected repositories are set in onAttach, so every later step depends on it having
 * run first.
 */
package com.solvinia.pathmile.presenter.di;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.ViewIds;
import com.solvinia.pathmile.activities.switchFromPersonalToBusiness.view.SwitchFromPersonalToBusinessActivity;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.util.DateUtils;
import com.solvinia.pathmile.util.DriveResumeAlarm;
import com.solvinia.pathmile.util.NumberRounder;
import com.solvinia.pathmile.util.analytics.AnalyticsLogger;
import com.solvinia.pathmile.dao2.DrivingStatusDao;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.dialogs.FreeTrialExpiredDialog;
import com.solvinia.pathmile.extensions.DateUtilsKt;
import com.solvinia.pathmile.extensions.ViewExtensionsKt;
import com.solvinia.pathmile.location.geofencing.FenceRegistrar;
import com.solvinia.pathmile.location.geofencing.LocationFenceManager;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.network.response.company.Company;
import com.solvinia.pathmile.network.response.init.UserSettings;
import com.solvinia.pathmile.receivers.ConnectivityReceiver;
import com.solvinia.pathmile.shared.helpers.UiHelper;
import com.solvinia.pathmile.drive.dialog.ConfirmationDialog;
import com.solvinia.pathmile.drive.dialog.StopDriveDialog;
import com.solvinia.pathmile.account.view.AccountFragment;
import com.solvinia.pathmile.drivepurposes.DrivePurposesFragment;
import com.solvinia.pathmile.invites.ui.InviteEmployeesFragment;
import com.solvinia.pathmile.mileage.injection.MetricUnitsFragment;
import com.solvinia.pathmile.mileagerates.ui.MileageRatesFragment;
import com.solvinia.pathmile.notifications.NotificationsFragment;
import com.solvinia.pathmile.ui.settings.preferred.EditLocationFragment;
import com.solvinia.pathmile.screens.settings.drivedetection.DriveDetectionContract;
import com.solvinia.pathmile.screens.settings.drivedetection.DriveDetectionPresenter;
import com.solvinia.pathmile.changepassword.ProfileFragment;
import com.solvinia.pathmile.team.view.ManageTeamFragment;
import com.solvinia.pathmile.vehicles.VehiclesFragment;
import com.solvinia.pathmile.presenter.workinghours.WorkingHoursFragment;
import com.solvinia.pathmile.walkthroughs.walkThrough.WalkThroughActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

public final class SettingsFragment extends Fragment implements PresenterView {
   /**
    * Factory holder; newInstance there puts the given item string in the arguments under the key
    * "item".
    */
   public static final Companion Companion = new Companion();
   @Inject
   public UserDao userRepository;
   @Inject
   public UserSettingsDao userSettingsRepository;
   @Inject
   public DrivingStatusDao pathMileRepository;
   @Inject
   public LocationDao locationRepository;
   @Inject
   public FirebaseAnalytics mFirebaseAnalytics;
   @Inject
   public LocationFenceManager geoFenceRepository;
   /**
    * Loaded in the background in onCreateView, so it is null until that finishes or if the
    * repository returns none. Each reader null-checks it except showWorkingHours, which passes it
    * on as is.
    */
   private UserSettings userSettings;
   /**
    * Loaded together with userSettings; initViews shows its name and showCompany branches on its
    * role id.
    */
   private User user;
   /**
    * Set only when showCompany receives a non-null company; showMileageRates treats null as a
    * personal account.
    */
   private Company company;
   /**
    * Built on a background thread inside initViews, so it stays null until then;
    * showDateTimeDialog checks for that.
    */
   private SwitchDateTimeDialogFragment dateTimeDialogFragment;
   /**
    * The context passed to onAttach; used for resources, dialogs, fence registration and the
    * 24-hour format check.
    */
   private Context context;
   private View layout;
   /**
    * Set in initViews and later written by the resume checkbox listener, the date picker callback
    * and updateResumeDescription.
    */
   private TextView resumeTextDescription;
   private DriveDetectionContract presenter;
   private HashMap<Integer, View> findViewCache;
   /**
    * True only while the detection switch listener checks the resume box itself through
    * setResumeReminder. In that window the box's listener still updates visibility but skips
    * analytics, alarm and presenter calls, which the switch listener makes on its own.
    */
   private boolean updatingResumeCheckBox;

   /**
    * Accessors that the listener classes below use to reach the injected repositories and
    * analytics.
    */
   public final LocationDao getLocationRepository() {
      return this.locationRepository;
   }

   public final FirebaseAnalytics getMFirebaseAnalytics() {
      return this.mFirebaseAnalytics;
   }

   public final DrivingStatusDao getPathMileRepository() {
      return this.pathMileRepository;
   }

   public final UserDao getUserRepository() {
      return this.userRepository;
   }

   public final UserSettingsDao getUserSettingsRepository() {
      return this.userSettingsRepository;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_settings, container, false);
      this.layout = view;
      // A new presenter is created for every view. The onStart here is paired with onStop in
      // onDestroyView, so a recreated view never reuses a stopped presenter.
      this.presenter = new DriveDetectionPresenter(this);
      this.presenter.onStart();
      // Reads the app's own package for the version label. The checked lookup failure is rethrown
      // through sneakyThrow instead of being declared, so it aborts view creation.
      PackageManager packageManager = this.context.getPackageManager();
      PackageInfo pInfo;
      try {
         pInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
         throw sneakyThrow(e);
      }

      TextView appVersion = (TextView) this.layout.findViewById(ViewIds.txtAppVersion);
      appVersion.setText("App Version " + pInfo.versionName);
      // Both repository reads run off the main thread, and initViews then runs on the UI thread.
      // That happens after this method has already returned the layout, so the rows stay
      // unconfigured until both loads finish.
      AsyncKt.doAsync(this, null, (Function1<AnkoAsyncContext<SettingsFragment>, Unit>) receiver -> {
         this.userSettings = this.getUserSettingsRepository().get();
         this.user = this.getUserRepository().getUser();
         AsyncKt.uiThread(receiver, it -> {
            this.initViews(this.user);
            return Unit.INSTANCE;
         });
         return Unit.INSTANCE;
      });
      // Unsubscribed users see the free-trial banner. Both its upgrade button and its arrow open
      // the same upgrade dialog.
      if (!AppPreferences.INSTANCE.isSubscribed()) {
         View freeTrialLayout = this.layout.findViewById(ViewIds.freeTrialLayout);
         ViewExtensionsKt.setVisible(freeTrialLayout);
         ((TextView) this.layout.findViewById(R.id.btnUpgrade)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
               SettingsFragment.this.showUpgradeDialog();
            }
         });
         ((ImageView) this.layout.findViewById(R.id.imgWhiteArrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
               SettingsFragment.this.showUpgradeDialog();
            }
         });
      }

      return this.layout;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Matches the onStart call made when the view was created.
      this.presenter.onStop();
      this._$_clearFindViewByIdCache();
   }

   /**
    * Fills and wires every row from the loaded user and settings; a null user leaves the profile
    * row without a name. It also starts building the resume date picker in the background and asks
    * the presenter for the company as its last step.
    */
   private void initViews(User user) {
      ((TextView) this.layout.findViewById(ViewIds.account).findViewById(R.id.txtValue)).setVisibility(View.VISIBLE);
      ((TextView) this.layout.findViewById(ViewIds.account).findViewById(R.id.txtValue)).setText(user != null ? user.getName() : null);
      ((TextView) this.layout.findViewById(ViewIds.account).findViewById(R.id.txtTitle)).setText("Profile Settings");
      this.layout.findViewById(ViewIds.account).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            SettingsFragment.this.showProfile();
         }
      });
      // When settings are null the switch keeps its layout state. Its resulting value sets the
      // resume row's visibility before the listener is attached, so this programmatic setChecked
      // never runs the save logic below.
      SwitchCompat driveDetectionSwitch = (SwitchCompat) this.layout.findViewById(ViewIds.driveDetection).findViewById(R.id.switchBtn);
      UserSettings settings = this.userSettings;
      if (settings != null) {
         driveDetectionSwitch.setChecked(settings.getDriveDetection());
      }

      boolean driveDetectionEnabled = driveDetectionSwitch.isChecked();
      this.updateResumeDriveVisibility(driveDetectionEnabled, this.layout.findViewById(ViewIds.resumeDrive));
      // Each user toggle updates preferences, analytics, fences, tracking, the repositories, the
      // alarm and the presenter, then shows a confirmation snackbar. The steps run in the order
      // written.
      driveDetectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            AppPreferences.INSTANCE.setDriveDetection(isChecked);
            AnalyticsLogger.INSTANCE.logEvent(SettingsFragment.this.getMFirebaseAnalytics(), "drive_detection", String.valueOf(isChecked));
            // Enabling re-registers fences with the attached context and starts tracking straight
            // away.
            if (isChecked) {
               FenceRegistrar.instance.registerFences(SettingsFragment.this.context);
               NumberRounder.INSTANCE.startTracking();
            } else {
               // Temporary locations of kinds 3 and 2 are deleted first. If any of kind 0 remain,
               // the StopDriveDialog is shown instead of stopping tracking here. Fences are
               // unregistered in both cases.
               SettingsFragment.this.getLocationRepository().deleteTemporaryLocations(3);
               SettingsFragment.this.getLocationRepository().deleteTemporaryLocations(2);
               if (SettingsFragment.this.getLocationRepository().countTemporaryLocations(0) > 0) {
                  new StopDriveDialog(SettingsFragment.this.context, true).show();
               } else {
                  NumberRounder.INSTANCE.stopTracking();
               }

               FenceRegistrar.instance.unregisterFences(SettingsFragment.this.context);
            }

            // The resume row becomes visible only when detection is off.
            SettingsFragment.this.updateResumeDriveVisibility(isChecked, SettingsFragment.this.layout.findViewById(ViewIds.resumeDrive));
            // Builds the presenter's resume timestamp. When detection is turned off it is now plus
            // one day in UTC as yyyy-MM-dd HH:mm:ss; when turned on it is empty. Adding 1 to
            // DAY_OF_WEEK moves the date forward one day and rolls over month and year ends, for
            // example from the last day of a month to the 1st of the next.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_WEEK, 1);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            String resume;
            if (!isChecked) {
               // setResumeReminder checks the resume box, which fires the box's listener. The flag
               // keeps that listener from repeating the presenter update made at the end of this
               // method.
               SettingsFragment.this.updatingResumeCheckBox = true;
               SettingsFragment.this.setResumeReminder(SettingsFragment.this.layout.findViewById(ViewIds.resumeDrive));
               SettingsFragment.this.updatingResumeCheckBox = false;
               resume = df.format(c.getTime());
            } else {
               resume = "";
            }

            // Both repositories store the new state before the presenter call; the 3 passed to
            // setDrivingEnabled is forwarded unchanged.
            SettingsFragment.this.getUserSettingsRepository().setAutoStartEnabled(isChecked);
            SettingsFragment.this.getPathMileRepository().setDrivingEnabled(isChecked, 3);
            // Turning detection on cancels a pending resume; turning it off keeps the alarm that
            // setResumeReminder scheduled above.
            if (isChecked) {
               DriveResumeAlarm.INSTANCE.cancelAlarm();
            }
            // Off is sent with tomorrow's UTC time; on is sent with an empty resume string.
            SettingsFragment.this.presenter.updateDriveDetection(isChecked, resume);
            UiHelper.instance.showSnackbar((CoordinatorLayout) SettingsFragment.this.layout.findViewById(ViewIds.snackBarLayout), "Changes saved successfully!");
         }
      });
      // The resume row starts from the preference, not from the stored settings. The description
      // and arrow are shown only when the box is checked.
      final AppCompatCheckBox resumeCheckBox = (AppCompatCheckBox) this.layout.findViewById(ViewIds.resumeDrive).findViewById(R.id.resumeCheckBox);
      final ImageView resumeArrow = (ImageView) this.layout.findViewById(ViewIds.resumeDrive).findViewById(R.id.arrow);
      this.resumeTextDescription = (TextView) this.layout.findViewById(ViewIds.resumeDrive).findViewById(R.id.txtDescription);
      resumeCheckBox.setChecked(AppPreferences.INSTANCE.isResumeDrive());
      String resumeDetectionAt = this.userSettings != null ? this.userSettings.getResumeDetectionAt() : null;
      if (resumeDetectionAt == null) {
         resumeDetectionAt = "";
      }

      // The stored UTC resume time is converted to local time and parsed to epoch millis. The
      // value is computed once here and captured by the checkbox listener below, so later picks in
      // the date picker do not change it. That listener treats zero or less as no usable stored
      // time.
      final long resumeMillis = DateUtilsKt.parseToMillis$default(DateUtils.INSTANCE.toLocalString(resumeDetectionAt), false, null, 6, null);
      if (resumeCheckBox.isChecked()) {
         ViewExtensionsKt.setVisible(resumeArrow);
         ViewExtensionsKt.setVisible(this.resumeTextDescription);
         String storedResume = this.userSettings != null ? this.userSettings.getResumeDetectionAt() : null;
         if (storedResume == null) {
            storedResume = "";
         }

         // Splits the local resume time into a "MMM dd" day and an "HH:mm" time, for text such as
         // "<day> at 14:30".
         String localResume = DateUtils.INSTANCE.toLocalString(storedResume);
         String resumeDay = DateUtils.INSTANCE.reformatDateSafe(localResume, "yyyy-MM-dd HH:mm:ss", "MMM dd");
         String resumeTime = DateUtils.INSTANCE.reformatDateSafe(localResume, "yyyy-MM-dd HH:mm:ss", "HH:mm");
         // An empty time string leaves the description as laid out. Otherwise the time is
         // converted to 12-hour form when the device does not use 24-hour format.
         if (resumeTime.length() > 0) {
            if (!DateFormat.is24HourFormat(this.context)) {
               resumeTime = DateUtils.INSTANCE.formatTime12Hour(resumeTime);
            }

            this.resumeTextDescription.setText(resumeDay + " at " + resumeTime);
            // May replace the text just set with a "Today at" or "Tomorrow at" form when the
            // resume time is within about a day.
            this.updateResumeDescription(resumeMillis, resumeTime);
         }
      } else {
         ViewExtensionsKt.setGone(resumeArrow);
         ViewExtensionsKt.setGone(this.resumeTextDescription);
      }

      // Visibility follows every change, including programmatic ones. The saving branches below
      // pick the resume time: the stored time if it is still in the future, otherwise tomorrow;
      // unchecking cancels the alarm.
      resumeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            AppPreferences.INSTANCE.setResumeDrive(isChecked);
            if (isChecked) {
               ViewExtensionsKt.setVisible(resumeArrow);
               ViewExtensionsKt.setVisible(SettingsFragment.this.resumeTextDescription);
            } else {
               ViewExtensionsKt.setGone(resumeArrow);
               ViewExtensionsKt.setGone(SettingsFragment.this.resumeTextDescription);
            }

            // Set by the detection switch listener, which handles saving itself.
            if (SettingsFragment.this.updatingResumeCheckBox) {
               return;
            }

            AnalyticsLogger.INSTANCE.logEvent(SettingsFragment.this.getMFirebaseAnalytics(), "resume_drive_detection", String.valueOf(isChecked));
            Date resumeDetectionDate = new Date(resumeMillis);
            // Stored time still in the future: schedule the alarm for it, send it to the presenter
            // in UTC, and show it in local time.
            if (isChecked && resumeMillis > 0L) {
               Calendar calendar = Calendar.getInstance();
               if (calendar.getTime().before(resumeDetectionDate)) {
                  DriveResumeAlarm.INSTANCE.scheduleAlarm(resumeMillis);
                  // One formatter serves both purposes. The first format uses the device time zone
                  // for display, and only then is the zone switched to UTC for the presenter
                  // value; swapping these two steps would show UTC on screen.
                  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                  String localDate = df.format(resumeMillis);
                  df.setTimeZone(TimeZone.getTimeZone("UTC"));
                  String date = df.format(resumeMillis);
                  SettingsFragment.this.presenter.updateDriveDetection(false, date);
                  String day = DateUtils.INSTANCE.reformatDateSafe(localDate, "yyyy-MM-dd HH:mm:ss", "MMM dd");
                  String time = DateUtils.INSTANCE.reformatDateSafe(localDate, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                  if (!DateFormat.is24HourFormat(SettingsFragment.this.context)) {
                     time = DateUtils.INSTANCE.formatTime12Hour(time);
                  }

                  SettingsFragment.this.resumeTextDescription.setText(day + " at " + time);
                  SettingsFragment.this.updateResumeDescription(resumeMillis, time);
               } else {
                  // Stored time is in the past, so a reminder for one day from now is scheduled
                  // and shown instead.
                  SettingsFragment.this.setResumeReminder(SettingsFragment.this.layout.findViewById(ViewIds.resumeDrive));
               }
            } else if (isChecked && resumeMillis <= 0L) {
               // No stored time: a one-day reminder is scheduled, and the presenter receives that
               // same moment formatted in UTC.
               SettingsFragment.this.setResumeReminder(SettingsFragment.this.layout.findViewById(ViewIds.resumeDrive));
               Calendar c = Calendar.getInstance();
               c.add(Calendar.DAY_OF_WEEK, 1);
               SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
               df.setTimeZone(TimeZone.getTimeZone("UTC"));
               SettingsFragment.this.setResumeReminder(SettingsFragment.this.layout.findViewById(ViewIds.resumeDrive));
               String dateString = df.format(c.getTime());
               SettingsFragment.this.presenter.updateDriveDetection(false, dateString);
            } else {
               // Unchecked: the pending alarm is cancelled, and the presenter is updated with
               // detection off and the resume value left to the contract's default.
               DriveResumeAlarm.INSTANCE.cancelAlarm();
               DriveDetectionContract.DriveDetectionContractDefaults.updateDriveDetection(SettingsFragment.this.presenter, false, null, 2, null);
            }

            UiHelper.instance.showSnackbar((CoordinatorLayout) SettingsFragment.this.layout.findViewById(ViewIds.snackBarLayout), "Changes saved successfully!");
         }
      });
      // The picker opens only while the resume box is checked. The row stays unclickable until one
      // of the dialog's buttons makes it clickable again, which stops a second tap from opening
      // the dialog twice.
      this.layout.findViewById(ViewIds.resumeDrive).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            if (resumeCheckBox.isChecked()) {
               SettingsFragment.this.layout.findViewById(ViewIds.resumeDrive).setClickable(false);
               SettingsFragment.this.showDateTimeDialog();
            }
         }
      });
      // Each plain row below follows the same pattern: set the icon and title, then on tap push
      // its fragment into the shared fragment frame.
      ImageView vehiclesIcon = (ImageView) this.layout.findViewById(ViewIds.vehicles).findViewById(R.id.icon);
      vehiclesIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_card_vehicles));
      ((TextView) this.layout.findViewById(ViewIds.vehicles).findViewById(R.id.txtTitle)).setText("Vehicles");
      this.layout.findViewById(ViewIds.vehicles).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            SettingsFragment.this.showVehicles();
         }
      });
      ImageView drivePurposesIcon = (ImageView) this.layout.findViewById(ViewIds.customPurposes).findViewById(R.id.icon);
      drivePurposesIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_costume_purposes));
      ((TextView) this.layout.findViewById(ViewIds.customPurposes).findViewById(R.id.txtTitle)).setText("Drive Purposes");
      ((TextView) this.layout.findViewById(ViewIds.customPurposes).findViewById(R.id.txtValue)).setText("");
      this.layout.findViewById(ViewIds.customPurposes).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            SettingsFragment.this.showDrivePurposes();
         }
      });
      ImageView mileageRatesIcon = (ImageView) this.layout.findViewById(ViewIds.mileageRates).findViewById(R.id.icon);
      mileageRatesIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_milage));
      ((TextView) this.layout.findViewById(ViewIds.mileageRates).findViewById(R.id.txtTitle)).setText("Mileage Rates");
      this.layout.findViewById(ViewIds.mileageRates).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            SettingsFragment.this.showMileageRates();
         }
      });
      ImageView metricUnitsIcon = (ImageView) this.layout.findViewById(ViewIds.metricUnits).findViewById(R.id.icon);
      metricUnitsIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_metrics));
      ((TextView) this.layout.findViewById(ViewIds.metricUnits).findViewById(R.id.txtTitle)).setText("Metric Units");
      this.layout.findViewById(ViewIds.metricUnits).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            SettingsFragment.this.showMetricUnits();
         }
      });
      ImageView locationIcon = (ImageView) this.layout.findViewById(ViewIds.preferred).findViewById(R.id.icon);
      locationIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_preferred));
      ((TextView) this.layout.findViewById(ViewIds.preferred).findViewById(R.id.txtTitle)).setText("Favorite Locations");
      this.layout.findViewById(ViewIds.preferred).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            SettingsFragment.this.showPreferredLocations();
         }
      });
      ImageView notificationIcon = (ImageView) this.layout.findViewById(ViewIds.notification).findViewById(R.id.icon);
      notificationIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_settings_notification));
      ((TextView) this.layout.findViewById(ViewIds.notification).findViewById(R.id.txtTitle)).setText("Notifications");
      // Notifications is the last row in its group, so its divider line is hidden.
      this.layout.findViewById(ViewIds.notification).findViewById(R.id.row_line).setVisibility(View.GONE);
      this.layout.findViewById(ViewIds.notification).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View it) {
            SettingsFragment.this.showNotifications();
         }
      });
      ((Button) this.layout.findViewById(ViewIds.btnLogOut)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Logout needs confirmation. The connectivity check runs when the user confirms, not
            // when the button is tapped; offline, a toast is shown and nothing else happens.
            Context dialogContext = SettingsFragment.this.context;
            Integer buttonColor = R.color.orange;
            Function0<Unit> logOutAction = () -> {
               if (ConnectivityReceiver.Companion.isOnline()) {
                  SettingsFragment.this.presenter.logOut();
               } else {
                  Toast toast = Toast.makeText(SettingsFragment.this.context, R.string.no_internet_connection_title, Toast.LENGTH_SHORT);
                  toast.show();
               }
               return Unit.INSTANCE;
            };
            new ConfirmationDialog(dialogContext, "Log Out", "Are you sure you want to log out? Drives will not be detected any longer after you log out.", "Cancel", "Log Out", buttonColor, logOutAction).show();
         }
      });
      // The date picker is built off the main thread, and its button listener is attached on the
      // UI thread afterwards. Until this finishes, showDateTimeDialog does nothing.
      AsyncKt.doAsync(this, null, (Function1<AnkoAsyncContext<SettingsFragment>, Unit>) receiver -> {
         this.dateTimeDialogFragment = SwitchDateTimeDialogFragment.newInstance("Select resume date", "OK", "Cancel");
         this.dateTimeDialogFragment.setAlertStyle(R.style.MyDialogTheme);
         if (DateFormat.is24HourFormat(this.context)) {
            this.dateTimeDialogFragment.set24HoursMode(true);
         }

         this.dateTimeDialogFragment.startAtCalendarView();
         Calendar calendar = Calendar.getInstance();
         // Allowed range runs from midnight at the start of today to December 31 five years after
         // the current year.
         this.dateTimeDialogFragment.setMinimumDateTime(new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).getTime());
         this.dateTimeDialogFragment.setMaximumDateTime(new GregorianCalendar(calendar.get(Calendar.YEAR) + 5, Calendar.DECEMBER, 31).getTime());
         // Default selection is now when no resume time is stored or the stored one has passed;
         // otherwise it is the stored time.
         UserSettings currentSettings = this.userSettings;
         if ((currentSettings != null ? currentSettings.getResumeDetectionAt() : null) == null) {
            this.dateTimeDialogFragment.setDefaultDateTime(calendar.getTime());
         } else {
            Date resumeDate = DateUtils.INSTANCE.parseDateOrNow(this.userSettings.getResumeDetectionAt(), "");
            if (calendar.getTime().after(resumeDate)) {
               this.dateTimeDialogFragment.setDefaultDateTime(calendar.getTime());
            } else {
               this.dateTimeDialogFragment.setDefaultDateTime(resumeDate);
            }
         }

         // A failure to set the month-and-day format is only recorded to Crashlytics; the picker
         // is still used.
         try {
            this.dateTimeDialogFragment.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("dd MMMM", Locale.getDefault()));
         } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
         }

         AsyncKt.uiThread(receiver, it -> {
            this.dateTimeDialogFragment.setOnButtonClickListener(new SwitchDateTimeDialogFragment.OnButtonClickListener() {
               @Override
               public void onNegativeButtonClick(Date date) {
                  SettingsFragment.this.layout.findViewById(ViewIds.resumeDrive).setClickable(true);
               }

               @Override
               public void onPositiveButtonClick(Date date) {
                  // Picks earlier than now are rejected with a toast and nothing is saved; the row
                  // is made clickable again in either case.
                  Calendar now = Calendar.getInstance();
                  if (now.getTime().after(date)) {
                     Toast.makeText(SettingsFragment.this.getContext(), "Please choose a valid date", Toast.LENGTH_SHORT).show();
                  } else {
                     // The presenter receives the pick in UTC, while the alarm gets the raw epoch
                     // millis.
                     SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                     df.setTimeZone(TimeZone.getTimeZone("UTC"));
                     String resume = df.format(date.getTime());
                     SettingsFragment.this.presenter.updateDriveDetection(false, resume);
                     if (resumeCheckBox.isChecked()) {
                        DriveResumeAlarm.INSTANCE.scheduleAlarm(date.getTime());
                     }

                     // The pick counts as enabling resume, so the preference is set even if it was
                     // already on.
                     AppPreferences.INSTANCE.setResumeDrive(true);
                     // The pattern matches Date.toString output, which is in the device time zone,
                     // so day and time appear as local values.
                     String day = DateUtils.INSTANCE.reformatDateSafe(date.toString(), "EEE MMM dd HH:mm:ss zzz yyyy", "MMM dd");
                     String time = DateUtils.INSTANCE.reformatDateSafe(date.toString(), "EEE MMM dd HH:mm:ss zzz yyyy", "HH:mm");
                     if (!DateFormat.is24HourFormat(SettingsFragment.this.context)) {
                        time = DateUtils.INSTANCE.formatTime12Hour(time);
                     }

                     SettingsFragment.this.resumeTextDescription.setText(day + " at " + time);
                     SettingsFragment.this.updateResumeDescription(date.getTime(), time);
                     UiHelper.instance.showSnackbar((CoordinatorLayout) SettingsFragment.this.layout.findViewById(ViewIds.snackBarLayout), "Changes saved successfully!");
                  }

                  SettingsFragment.this.layout.findViewById(ViewIds.resumeDrive).setClickable(true);
               }
            });
            return Unit.INSTANCE;
         });
         return Unit.INSTANCE;
      });
      // Requested after all rows are wired, so that showCompany can then hide or replace them.
      this.presenter.loadCompany();
   }

   /**
    * Company present: team rows are wired unless the role id is 3, in which case the whole account
    * section is hidden. No company: the personal layout appears, with set-up-team and work-hours
    * rows and no account section. With a company, work hours are hidden in every case.
    */
   @Override
   public void showCompany(Company company) {
      if (company != null) {
         this.company = company;
         View setupTeam = this.layout.findViewById(ViewIds.setupTeam);
         ViewExtensionsKt.setGone(setupTeam);
         Integer roleId = this.user != null ? this.user.getRoleId() : null;
         // A null role id is handled like any role other than 3.
         if (roleId == null || roleId != 3) {
            ImageView companyIcon = (ImageView) this.layout.findViewById(ViewIds.company).findViewById(R.id.icon);
            companyIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_free_trial_expired));
            ((TextView) this.layout.findViewById(ViewIds.company).findViewById(R.id.txtTitle)).setText(company.getName());
            // Only owners can open the account screen from the company row; other users see the
            // row without its arrow.
            if (AppPreferences.INSTANCE.isOwner()) {
               this.layout.findViewById(ViewIds.company).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View it) {
                     SettingsFragment.this.showAccount();
                  }
               });
            } else {
               View companyArrow = this.layout.findViewById(ViewIds.company).findViewById(R.id.imgArrow);
               ViewExtensionsKt.setGone(companyArrow);
            }

            ImageView manageTeamIcon = (ImageView) this.layout.findViewById(ViewIds.manageTeam).findViewById(R.id.icon);
            manageTeamIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_team));
            ((TextView) this.layout.findViewById(ViewIds.manageTeam).findViewById(R.id.txtTitle)).setText("Manage Team");
            this.layout.findViewById(ViewIds.manageTeam).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View it) {
                  SettingsFragment.this.showManageTeam();
               }
            });
            ImageView inviteIcon = (ImageView) this.layout.findViewById(ViewIds.inviteNewMembers).findViewById(R.id.icon);
            inviteIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_plus_gray));
            ((TextView) this.layout.findViewById(ViewIds.inviteNewMembers).findViewById(R.id.txtTitle)).setText("Invite New Members");
            this.layout.findViewById(ViewIds.inviteNewMembers).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View it) {
                  SettingsFragment.this.showInviteEmployees();
               }
            });
            View inviteRowLine = this.layout.findViewById(ViewIds.inviteNewMembers).findViewById(R.id.row_line);
            ViewExtensionsKt.setGone(inviteRowLine);
            Integer currentRoleId = this.user != null ? this.user.getRoleId() : null;
            // Role id 2 keeps the team rows but hides the personal configuration rows.
            if (currentRoleId != null && currentRoleId == 2) {
               ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.workingHours));
               ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.preferred));
               ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.vehicles));
               ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.customPurposes));
               ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.metricUnits));
            }
         } else {
            TextView accountHeader = (TextView) this.layout.findViewById(ViewIds.textView46);
            ViewExtensionsKt.setGone(accountHeader);
            ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.topAccountLine));
            ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.bottomAccountLine));
            ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.company));
            ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.inviteNewMembers));
            ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.manageTeam));
            ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.workingHours));
            ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.preferred));
            ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.vehicles));
            ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.customPurposes));
            ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.metricUnits));
         }

         // Runs after both role branches, so the work-hours row never shows while a company is
         // set.
         ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.workingHours));
      } else {
         // Personal account: the set-up-team row starts the switch-to-business flow in a new
         // activity.
         View setupTeam = this.layout.findViewById(ViewIds.setupTeam);
         ViewExtensionsKt.setVisible(setupTeam);
         this.layout.findViewById(ViewIds.setupTeam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
               SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.context, SwitchFromPersonalToBusinessActivity.class));
            }
         });
         ImageView workHoursIcon = (ImageView) this.layout.findViewById(ViewIds.workingHours).findViewById(R.id.icon);
         workHoursIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_settings_work_hours));
         ((TextView) this.layout.findViewById(ViewIds.workingHours).findViewById(R.id.txtTitle)).setText("Work Hours");
         this.layout.findViewById(ViewIds.workingHours).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
               SettingsFragment.this.showWorkingHours();
            }
         });
         TextView accountHeader = (TextView) this.layout.findViewById(ViewIds.textView46);
         ViewExtensionsKt.setGone(accountHeader);
         ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.topAccountLine));
         ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.bottomAccountLine));
         ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.company));
         ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.inviteNewMembers));
         ViewExtensionsKt.setGone(this.layout.findViewById(ViewIds.manageTeam));
      }
   }

   /**
    * Clears the stored user and driving state, removes geofences without waiting for the result,
    * and unregisters fences. It then opens the walkthrough with NEW_TASK and CLEAR_TASK, which
    * clears the back stack so that Back cannot return to this screen.
    */
   @Override
   public void showEmptyState() {
      this.userRepository.logOut();
      this.pathMileRepository.logOut();
      this.geoFenceRepository.removeGeofences(EmptyBooleanCallback.INSTANCE);
      FenceRegistrar.instance.unregisterFences(this.context);
      Intent intent = new Intent(this.getContext(), WalkThroughActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.startActivity(intent);
   }

   public void showUpgradeDialog() {
      new FreeTrialExpiredDialog(this.context).show();
   }

   @Override
   public void showError(final String message) {
      // Posted to the main looper with a 500 ms delay, so it may be called from any thread. The
      // snackbar container is looked up when the post runs.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
         @Override
         public void run() {
            CoordinatorLayout snackBarLayout = (CoordinatorLayout) SettingsFragment.this.layout.findViewById(ViewIds.snackBarLayout);
            UiHelper.instance.showSnackbar(snackBarLayout, message);
         }
      }, 500L);
   }

   /**
    * Each show method pushes its fragment into the activity's fragment frame, using the tag it
    * passes as the fragment's name; the remaining flags are the same for all of them.
    */
   private void showProfile() {
      FragmentActivity activity = this.getActivity();
      FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
      UiHelper.showFragment$default(UiHelper.instance, supportFragmentManager, R.id.fragment_frame, ProfileFragment.Companion.newInstance("ProfileFragment"), "ProfileFragment", true, false, 32, null);
   }

   private void showManageTeam() {
      FragmentActivity activity = this.getActivity();
      FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
      UiHelper.showFragment$default(UiHelper.instance, supportFragmentManager, R.id.fragment_frame, ManageTeamFragment.Companion.newInstance("ManageTeamFragment"), "ManageTeamFragment", true, false, 32, null);
   }

   private void showAccount() {
      FragmentActivity activity = this.getActivity();
      FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
      UiHelper.showFragment$default(UiHelper.instance, supportFragmentManager, R.id.fragment_frame, AccountFragment.FACTORY.newInstance("AccountFragment"), "AccountFragment", true, false, 32, null);
   }

   private void showMetricUnits() {
      FragmentActivity activity = this.getActivity();
      FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
      UiHelper.showFragment$default(UiHelper.instance, supportFragmentManager, R.id.fragment_frame, MetricUnitsFragment.Companion.newInstance("MetricUnitsFragment"), "MetricUnitsFragment", true, false, 32, null);
   }

   private void showMileageRates() {
      Bundle bundle = new Bundle();
      // No company loaded means a personal account, including when showCompany has not run yet.
      bundle.putBoolean("isPersonalAccount", this.company == null);
      Fragment fragment = MileageRatesFragment.Companion.newInstance("MileageRatesForBusinessPresenter");
      fragment.setArguments(bundle);
      FragmentActivity activity = this.getActivity();
      FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
      UiHelper.showFragment$default(UiHelper.instance, supportFragmentManager, R.id.fragment_frame, fragment, "MileageRatesForBusinessPresenter", true, false, 32, null);
   }

   private void showNotifications() {
      FragmentActivity activity = this.getActivity();
      FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
      UiHelper.showFragment$default(UiHelper.instance, supportFragmentManager, R.id.fragment_frame, NotificationsFragment.Companion.create("NotificationsFragment"), "NotificationsFragment", true, false, 32, null);
   }

   private void showDateTimeDialog() {
      SwitchDateTimeDialogFragment dialogFragment = this.dateTimeDialogFragment;
      // requireActivity throws if the fragment is detached, and nothing happens if the picker is
      // not built yet.
      if (dialogFragment != null) {
         FragmentActivity activity = this.requireActivity();
         dialogFragment.show(activity.getSupportFragmentManager(), "dialog_time");
      }
   }

   private void showPreferredLocations() {
      FragmentActivity activity = this.getActivity();
      FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
      UiHelper.showFragment$default(UiHelper.instance, supportFragmentManager, R.id.fragment_frame, EditLocationFragment.factory.newInstance("PreferredFragment"), "PreferredFragment", true, false, 32, null);
   }

   // Replaces the description with "Today"/"Tomorrow" when the resume date is within a day.
   private void updateResumeDescription(long finalResumeDetection, String time) {
      // Both the resume time and now are formatted in the device time zone, then reduced to day of
      // month.
      Date date = Calendar.getInstance().getTime();
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
      String resumeDate = df.format(finalResumeDetection);
      String currentDateString = df.format(date.getTime());
      String resumeDay = DateUtils.INSTANCE.reformatDateSafe(resumeDate, "yyyy-MM-dd HH:mm:ss", "dd");
      String currentDay = DateUtils.INSTANCE.reformatDateSafe(currentDateString, "yyyy-MM-dd HH:mm:ss", "dd");
      // Whole days are counted from the absolute gap. For example, a 26-hour gap gives days = 1
      // and a 9-hour gap gives days = 0.
      long diff = Math.abs(date.getTime() - finalResumeDetection);
      long dayMillis = 86400000;
      long days = diff / dayMillis;
      long remainder = diff % dayMillis;
      // Within 24 hours the text becomes "Today at" and switches to "Tomorrow at" when the day of
      // month differs. For example, now is 23:00 on the 14th and the resume time is 08:00 on the
      // 15th: the gap is 9 hours, days = 0, and 15 differs from 14, so the text reads "Tomorrow at
      // 08:00".
      if (days == 0L) {
         try {
            int resumeDayValue = Integer.parseInt(resumeDay);
            int currentDayValue = Integer.parseInt(currentDay);
            this.resumeTextDescription.setText("Today at " + time);
            if (resumeDayValue != currentDayValue) {
               this.resumeTextDescription.setText("Tomorrow at " + time);
            }
         } catch (Exception e) {
            // Unparsable day: keep the current description.
         }
         return;
      }

      try {
         // Between 24 and 48 hours, "Tomorrow" is used only when the day of month is exactly one
         // higher. For example, 10:00 on the 14th to 12:00 on the 15th gives days = 1 and 15 - 14
         // = 1. From the 31st to the 1st the difference is -30, so the text is left as it was.
         if (days == 1L && Integer.parseInt(resumeDay) - Integer.parseInt(currentDay) == 1) {
            this.resumeTextDescription.setText("Tomorrow at " + time);
         }
      } catch (Exception e) {
         // Unparsable day: keep the current description.
      }
   }

   /**
    * The resume row is shown only while detection is off. The detection row's divider follows the
    * same visibility.
    */
   private void updateResumeDriveVisibility(boolean isChecked, View view) {
      if (isChecked) {
         View rowLine = this.layout.findViewById(ViewIds.driveDetection).findViewById(R.id.row_line);
         ViewExtensionsKt.setGone(rowLine);
         view.setVisibility(View.GONE);
      } else {
         View rowLine = this.layout.findViewById(ViewIds.driveDetection).findViewById(R.id.row_line);
         ViewExtensionsKt.setVisible(rowLine);
         view.setVisibility(View.VISIBLE);
      }
   }

   private void showVehicles() {
      FragmentActivity activity = this.getActivity();
      FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
      UiHelper.showFragment$default(UiHelper.instance, supportFragmentManager, R.id.fragment_frame, VehiclesFragment.Companion.newInstance("VehiclesFragment"), "VehiclesFragment", true, false, 32, null);
   }

   private void showWorkingHours() {
      Bundle bundle = new Bundle();
      // Passes the settings loaded in onCreateView, which may be null if that load has not
      // finished.
      bundle.putParcelable("user-settings", this.userSettings);
      Fragment fragment = WorkingHoursFragment.Companion.newInstance("WorkingHoursFragment");
      fragment.setArguments(bundle);
      FragmentActivity activity = this.getActivity();
      FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
      UiHelper.showFragment$default(UiHelper.instance, supportFragmentManager, R.id.fragment_frame, fragment, "WorkingHoursFragment", true, false, 32, null);
   }

   private void showInviteEmployees() {
      FragmentActivity activity = this.getActivity();
      FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
      UiHelper.showFragment$default(UiHelper.instance, supportFragmentManager, R.id.fragment_frame, InviteEmployeesFragment.InviteEmployeesFragmentFactory.newInstance(), "InviteEmployeesFragment", true, false, 32, null);
   }

   private void showDrivePurposes() {
      FragmentActivity activity = this.getActivity();
      FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
      UiHelper.showFragment$default(UiHelper.instance, supportFragmentManager, R.id.fragment_frame, DrivePurposesFragment.Companion.newInstance("DrivePurposesFragment"), "DrivePurposesFragment", true, false, 32, null);
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Stores the context and injects the repositories before onCreateView, which relies on both.
      this.context = context;
      App.Companion.getInstance().getAppComponent().inject(this);
   }

   @Override
   public void setLoading(boolean isLoading) {
      // Shows or hides the progress bar in the inflated layout.
      if (isLoading) {
         ProgressBar progressBar = (ProgressBar) this.layout.findViewById(ViewIds.progressBar);
         ViewExtensionsKt.setVisible(progressBar);
      } else {
         ProgressBar progressBar = (ProgressBar) this.layout.findViewById(ViewIds.progressBar);
         ViewExtensionsKt.setGone(progressBar);
      }
   }

   // Schedules drive detection to resume one day from now.
   private void setResumeReminder(View resumeDrive) {
      // The time is formatted in the device zone here because it is only displayed; the alarm gets
      // the raw millis.
      Calendar c = Calendar.getInstance();
      c.add(Calendar.DAY_OF_WEEK, 1);
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
      DriveResumeAlarm.INSTANCE.scheduleAlarm(c.getTimeInMillis());
      // The preference is set before the box is checked. If the box was already checked,
      // setChecked fires no listener.
      AppPreferences.INSTANCE.setResumeDrive(true);
      String resumeDate = df.format(c.getTime());
      String resumeTime = DateUtils.INSTANCE.reformatDateSafe(resumeDate, "yyyy-MM-dd HH:mm:ss", "HH:mm");
      String displayTime = !DateFormat.is24HourFormat(this.context) ? DateUtils.INSTANCE.formatTime12Hour(resumeTime) : resumeTime;
      ((AppCompatCheckBox) resumeDrive.findViewById(R.id.resumeCheckBox)).setChecked(true);
      ((TextView) resumeDrive.findViewById(R.id.txtDescription)).setText("Tomorrow at " + displayTime);
   }

   public void _$_clearFindViewByIdCache() {
      HashMap<Integer, View> cache = this.findViewCache;
      if (cache != null) {
         cache.clear();
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The type parameter is inferred at the call site as an unchecked type, and the cast is
      // erased, so the original exception propagates unchanged. The RuntimeException return type
      // only lets callers write throw sneakyThrow(e), which ends that branch.
      throw (T) thrown;
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Creates a fragment whose arguments hold the given item under the key "item".
       */
      public final SettingsFragment newInstance(String item) {
         SettingsFragment fragment = new SettingsFragment();
         Bundle bundle = new Bundle();
         bundle.putString("item", item);
         fragment.setArguments(bundle);
         return fragment;
      }
   }
}
