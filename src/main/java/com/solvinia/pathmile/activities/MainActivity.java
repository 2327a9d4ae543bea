/*
 * Hosts the app's main screen: a bottom navigation bar whose tabs swap fragments into
 * R.id.fragment_frame. onCreate injects the repositories, runs a few startup checks and loads the
 * company. It then picks the admin or the plain menu and opens the first fragment from the launch
 * intent's extras. The company plus a user role other than 3 decides both the menu and the "home"
 * tab used by onBackPressed. A layout callback, added in onResume and removed in onPause, hides
 * the bar while the soft keyboard is open. View lookups go through getCachedView.
 */
package com.solvinia.pathmile.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.ViewIds;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.util.DisplayUtils;
import com.solvinia.pathmile.util.KeyboardHelper;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.DrivingStatusDao;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.extensions.ViewExtensionsKt;
import com.solvinia.pathmile.dashboard.DashboardFragment;
import com.solvinia.pathmile.presenter.di.SettingsFragment;
import com.solvinia.pathmile.location.geofencing.FenceRegistrar;
import com.solvinia.pathmile.location.services.TrackingService;
import com.solvinia.pathmile.navigation.myTrips.MyTripsFragment;
import com.solvinia.pathmile.navigation.reports.ReportsFragment;
import com.solvinia.pathmile.network.response.company.Company;
import com.solvinia.pathmile.shared.helpers.UiHelper;
import com.solvinia.pathmile.workers.scheduling.WorkerScheduler;

import io.github.inflationx.calligraphy3.CalligraphyUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainActivity extends AppCompatActivity {
  private int currentTab;

  /**
   * Loaded from companyRepository in onCreate and null before that. styleBottomNavigation and
   * onBackPressed read it to decide whether the dashboard tab exists.
   */
  private Company company;

  /**
   * These repository fields are public so the inject(this) call in onCreate can fill them; they
   * stay null until that call.
   */
  public CompanyDao companyRepository;

  public DrivingStatusDao pathMileRepository;

  public LocationDao locationRepository;

  /**
   * Map from view id to the view found for it, filled lazily by getCachedView.
   */
  private HashMap viewCache;

  /**
   * The keyboard state from the last layout pass, so the bar is hidden or shown only when that
   * state changes, not on every layout.
   */
  private boolean keyboardVisible;

  /**
   * Opens the fragment for the tapped tab unless the frame already holds one of that type, so
   * tapping the current tab again does not rebuild it.
   */
  private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener
          = new BottomNavigationView.OnNavigationItemSelectedListener() {
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
      // The fragment now shown in the frame; it is used only for the type checks below.
      Fragment currentTab = MainActivity.this.getSupportFragmentManager()
              .findFragmentById(R.id.fragment_frame);
      switch (item.getItemId()) {
        case R.id.my_trips:
          MainActivity.this.currentTab = 2;
          if (!(currentTab instanceof MyTripsFragment)) {
            MainActivity.this.showMyTrips(null);
          }
          return true;
        case R.id.reports:
          if (!(currentTab instanceof ReportsFragment)) {
            MainActivity.this.showReports();
          }
          return true;
        case R.id.settings:
          if (!(currentTab instanceof SettingsFragment)) {
            MainActivity.this.showSettings();
          }
          return true;
        // This case reaches the final return false instead of returning true, so showDashboard
        // marks the dashboard item checked itself.
        case R.id.title_dashboard:
          if (!(currentTab instanceof DashboardFragment)) {
            MainActivity.this.showDashboard();
          }
      }
      return false;
    }
  };

  /**
   * A KeyboardVisibilityListener set in the constructor; onResume and onPause wrap it in a
   * GlobalLayoutListener for the root view's tree observer.
   */
  private final Function0<Unit> globalLayoutCallback;

  /**
   * Hides the bottom navigation while the soft keyboard covers more than 15% of the screen
   * and shows it again once the keyboard is closed.
   */
  private final class KeyboardVisibilityListener implements Function0<Unit> {
    @Override
    public Unit invoke() {
      // The visible window frame of the content root; its bottom edge moves up when the keyboard
      // covers part of the window.
      Rect rect = new Rect();
      View contentView = MainActivity.this.findViewById(android.R.id.content);
      ViewGroup contentGroup = contentView instanceof ViewGroup ? (ViewGroup) contentView : null;
      View rootChild;
      if (contentGroup != null) {
        rootChild = contentGroup.getChildAt(0);
      } else {
        rootChild = null;
      }
      if (rootChild != null) {
        rootChild.getWindowVisibleDisplayFrame(rect);
      }
      // The root view's height serves as the full screen height. It stays null when the content
      // holds no child view, and the method then does nothing.
      View heightContentView = MainActivity.this.findViewById(android.R.id.content);
      ViewGroup heightContentGroup = heightContentView instanceof ViewGroup
              ? (ViewGroup) heightContentView : null;
      View heightRootChild;
      if (heightContentGroup != null) {
        heightRootChild = heightContentGroup.getChildAt(0);
      } else {
        heightRootChild = null;
      }
      Integer screenHeight = null;
      if (heightRootChild != null) {
        View rootView = heightRootChild.getRootView();
        if (rootView != null) {
          screenHeight = rootView.getHeight();
        }
      }
      if (screenHeight != null) {
        boolean visible = false;
        // Example: with a height of 2000 px and rect.bottom at 1500, 500 px are covered, which is
        // more than 300 (15%), so the keyboard counts as open. With rect.bottom at 1900, only 100
        // px are covered and it counts as closed.
        if (screenHeight.intValue() - rect.bottom > screenHeight.intValue() * 0.15) {
          visible = true;
        }
        if (MainActivity.this.keyboardVisible != visible) {
          if (visible) {
            MainActivity.this.hideNavigation();
          } else {
            MainActivity.this.showNavigation();
          }
        }
        MainActivity.this.keyboardVisible = visible;
      }
      return Unit.INSTANCE;
    }
  }

  /**
   * Resizes and shifts the tab icons by fixed dp amounts and applies the Open Sans semibold font
   * to each tab's large and small label. Each lookup casts the found views, so the menu must
   * already be inflated and hold these item ids.
   */
  private final void styleBottomNavigation() {
    View myTripsIcon = ((BottomNavigationItemView)
            ((BottomNavigationView) getCachedView(ViewIds.navigation))
                    .findViewById(R.id.my_trips)).findViewById(R.id.icon);
    View reportsIcon = ((BottomNavigationItemView)
            ((BottomNavigationView) getCachedView(ViewIds.navigation))
                    .findViewById(R.id.reports)).findViewById(R.id.icon);
    View settingsIcon = ((BottomNavigationItemView)
            ((BottomNavigationView) getCachedView(ViewIds.navigation))
                    .findViewById(R.id.settings)).findViewById(R.id.icon);
    myTripsIcon.getLayoutParams().width = DisplayUtils.INSTANCE.dpToPx(32.0F, this);
    myTripsIcon.getLayoutParams().height = DisplayUtils.INSTANCE.dpToPx(17.0F, this);
    reportsIcon.getLayoutParams().width = DisplayUtils.INSTANCE.dpToPx(18.0F, this);
    reportsIcon.getLayoutParams().height = DisplayUtils.INSTANCE.dpToPx(20.0F, this);
    settingsIcon.getLayoutParams().width = DisplayUtils.INSTANCE.dpToPx(22.0F, this);
    settingsIcon.getLayoutParams().height = DisplayUtils.INSTANCE.dpToPx(22.0F, this);
    myTripsIcon.setY(DisplayUtils.INSTANCE.dpToPx(4.5F, this));
    reportsIcon.setY(DisplayUtils.INSTANCE.dpToPx(3.0F, this));
    settingsIcon.setY(DisplayUtils.INSTANCE.dpToPx(2.5F, this));
    TextView myTripsLabel = (TextView) ((BottomNavigationItemView)
            ((BottomNavigationView) getCachedView(ViewIds.navigation))
                    .findViewById(R.id.my_trips)).findViewById(R.id.largeLabel);
    TextView reportsLabel = (TextView) ((BottomNavigationItemView)
            ((BottomNavigationView) getCachedView(ViewIds.navigation))
                    .findViewById(R.id.reports)).findViewById(R.id.largeLabel);
    TextView settingsLabel = (TextView)
            ((BottomNavigationItemView)
                    ((BottomNavigationView) getCachedView(ViewIds.navigation))
                            .findViewById(R.id.settings)).findViewById(R.id.largeLabel);
    CalligraphyUtils.applyFontToTextView(this,
            myTripsLabel, "fonts/opensans_semibold.ttf");
    CalligraphyUtils.applyFontToTextView(this,
            reportsLabel, "fonts/opensans_semibold.ttf");
    CalligraphyUtils.applyFontToTextView(this,
            settingsLabel, "fonts/opensans_semibold.ttf");
    TextView myTripsSmallLabel = (TextView) ((BottomNavigationItemView)
            ((BottomNavigationView) getCachedView(ViewIds.navigation))
                    .findViewById(R.id.my_trips)).findViewById(R.id.smallLabel);
    TextView reportsSmallLabel = (TextView) ((BottomNavigationItemView)
            ((BottomNavigationView) getCachedView(ViewIds.navigation))
                    .findViewById(R.id.reports)).findViewById(R.id.smallLabel);
    TextView settingsSmallLabel = (TextView) ((BottomNavigationItemView)
            ((BottomNavigationView) getCachedView(ViewIds.navigation))
                    .findViewById(R.id.settings)).findViewById(R.id.smallLabel);
    CalligraphyUtils.applyFontToTextView(this, myTripsSmallLabel,
            "fonts/opensans_semibold.ttf");
    CalligraphyUtils.applyFontToTextView(this, reportsSmallLabel,
            "fonts/opensans_semibold.ttf");
    CalligraphyUtils.applyFontToTextView(this, settingsSmallLabel,
            "fonts/opensans_semibold.ttf");
    // Same condition that chose the admin menu in onCreate, so the dashboard item is looked up
    // only when that menu was inflated.
    if (this.company != null && AppPreferences.INSTANCE.getUserRole() != 3) {
      View dashboardIcon = ((BottomNavigationItemView)
              ((BottomNavigationView) getCachedView(ViewIds.navigation))
                      .findViewById(R.id.title_dashboard)).findViewById(R.id.icon);
      dashboardIcon.getLayoutParams().width = DisplayUtils.INSTANCE.dpToPx(32.0F, this);
      dashboardIcon.getLayoutParams().height = DisplayUtils.INSTANCE.dpToPx(17.0F, this);
      dashboardIcon.setY(DisplayUtils.INSTANCE.dpToPx(4.5F, this));
      CalligraphyUtils.applyFontToTextView(this,
              (TextView) ((BottomNavigationItemView)
                      ((BottomNavigationView) getCachedView(ViewIds.navigation))
                              .findViewById(R.id.title_dashboard))
                              .findViewById(R.id.largeLabel),
              "fonts/opensans_semibold.ttf");
      CalligraphyUtils.applyFontToTextView(this,
              (TextView) ((BottomNavigationItemView)
                      ((BottomNavigationView) getCachedView(ViewIds.navigation))
                              .findViewById(R.id.title_dashboard))
                              .findViewById(R.id.smallLabel),
              "fonts/opensans_semibold.ttf");
    }
  }

  /**
   * Pops every back stack entry down to and including the first one, so each tab starts from an
   * empty stack.
   */
  private final void clearBackStack() {
    FragmentManager supportFragmentManager = getSupportFragmentManager();
    if (supportFragmentManager.getBackStackEntryCount() > 0) {
      FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(0);
      // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, which pops the first entry as well.
      // executePendingTransactions then applies the pop at once, before the caller shows the next
      // fragment.
      getSupportFragmentManager().popBackStack(entry.getId(), 1);
      getSupportFragmentManager().executePendingTransactions();
    }
  }

  /**
   * Checks the dashboard menu item by hand, because the navigation listener returns false for it.
   * It relies on the admin menu being inflated, or findItem returns null.
   */
  private final void showDashboard() {
    BottomNavigationView navigation = (BottomNavigationView)
            this.getCachedView(ViewIds.navigation);
    MenuItem it = navigation.getMenu().findItem(R.id.title_dashboard);
    it.setChecked(true);
    this.clearBackStack();
    DashboardFragment dashboardFragment =
            DashboardFragment.Companion.newInstance("DashboardFragment");
    UiHelper uiHelper = UiHelper.instance;
    FragmentManager supportFragmentManager = this.getSupportFragmentManager();
    uiHelper.showFragment(supportFragmentManager, R.id.fragment_frame,
            dashboardFragment, "DashboardFragment", false, false);
  }

  /**
   * When an intent is given, its "category" and "reportDate" extras are copied into the fragment's
   * arguments. With null, the fragment gets no arguments.
   */
  private final void showMyTrips(Intent intent) {
    this.clearBackStack();
    Fragment myTripsFragment = MyTripsFragment.Companion.newInstance("MyTripsFragment");
    if (intent != null) {
      Bundle args = new Bundle();
      // A missing "category" extra becomes 3. "reportDate" may be null if the extra is absent.
      args.putInt("category", intent.getIntExtra("category", 3));
      args.putString("reportDate", intent.getStringExtra("reportDate"));
      myTripsFragment.setArguments(args);
    }
    UiHelper uiHelper = UiHelper.instance;
    FragmentManager supportFragmentManager = this.getSupportFragmentManager();
    uiHelper.showFragment(supportFragmentManager, R.id.fragment_frame,
            myTripsFragment, "MyTripsFragment", false, false);
  }

  /**
   * Same pattern as showMyTrips: clear the stack, then put a new fragment in the frame under a
   * fixed tag.
   */
  private final void showReports() {
    this.clearBackStack();
    UiHelper uiHelper = UiHelper.instance;
    FragmentManager supportFragmentManager = this.getSupportFragmentManager();
    uiHelper.showFragment(supportFragmentManager, R.id.fragment_frame,
            ReportsFragment.Companion.newInstance("ReportsFragment"), "ReportsFragment", false,
            false);
  }

  private final void showSettings() {
    this.clearBackStack();
    UiHelper uiHelper = UiHelper.instance;
    FragmentManager supportFragmentManager = this.getSupportFragmentManager();
    uiHelper.showFragment(supportFragmentManager, R.id.fragment_frame,
            SettingsFragment.Companion.newInstance("SettingsFragment"), "SettingsFragment", false,
            false);
  }

  private final void showNavigation() {
    this.setNavigationVisible(true);
  }

  private final void hideNavigation() {
    this.setNavigationVisible(false);
  }

  /**
   * Showing is posted to the main looper 100 ms later, while hiding takes effect at once.
   */
  private final void setNavigationVisible(boolean visible) {
    if (visible) {
      (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
        @Override
        public final void run() {
          BottomNavigationView navigation = (BottomNavigationView)
                  MainActivity.this.getCachedView(ViewIds.navigation);
          ViewExtensionsKt.setVisible(navigation);
        }
      }, 100L);
    } else {
      BottomNavigationView navigation = (BottomNavigationView) this.getCachedView(ViewIds.navigation);
      ViewExtensionsKt.setGone(navigation);
    }
  }

  /**
   * Wraps the base context with ViewPump so its interceptors, such as Calligraphy's fonts, act on
   * views this activity inflates.
   */
  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.Companion.wrap(newBase));
  }

  /**
   * The home tab is the dashboard for a loaded company with a role other than 3, and My Trips
   * otherwise. If it is already checked, the default back action runs. Otherwise back first pops a
   * fragment entry, and with an empty stack it returns to the home tab.
   */
  @Override
  public void onBackPressed() {
    int selectedTab;
    if (this.company != null && AppPreferences.INSTANCE.getUserRole() != 3) {
      selectedTab = R.id.title_dashboard;
    } else {
      selectedTab = R.id.my_trips;
    }
    BottomNavigationView unselectNavigation = (BottomNavigationView)
            this.getCachedView(ViewIds.navigation);
    if (unselectNavigation.getMenu().findItem(selectedTab) != null) {
      BottomNavigationView navigation = (BottomNavigationView)
              this.getCachedView(ViewIds.navigation);
      MenuItem firstItem = navigation.getMenu().findItem(selectedTab);
      if (firstItem.isChecked()) {
        super.onBackPressed();
        return;
      }
    }

    FragmentManager supportFragmentManager = this.getSupportFragmentManager();
    // Entries here come only from transactions outside the tab switches, since every show method
    // clears the stack first.
    if (supportFragmentManager.getBackStackEntryCount() > 0) {
      this.getSupportFragmentManager().popBackStackImmediate();
    } else {
      unselectNavigation = (BottomNavigationView) this.getCachedView(ViewIds.navigation);
      // If the home item cannot be found in the menu, the default back action runs instead of
      // switching tabs.
      if (unselectNavigation.getMenu().findItem(selectedTab) != null) {
        unselectNavigation = (BottomNavigationView) this.getCachedView(ViewIds.navigation);
        MenuItem firstItem = unselectNavigation.getMenu().findItem(selectedTab);
        firstItem.setChecked(true);
        if (selectedTab == R.id.title_dashboard) {
          this.showDashboard();
        } else {
          this.showMyTrips(null);
        }

      } else {
        super.onBackPressed();
      }
    }
  }

  /**
   * Order matters: the layout must be set before any getCachedView call, and inject must run
   * before the repositories are used. The menu must be inflated before fragments check items and
   * before styleBottomNavigation looks up item views.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setContentView(R.layout.activity_main);
    App.Companion.getInstance().getAppComponent().inject(this);
    // When the tracking service is not running, the driving state is set off through the
    // repository.
    boolean defaultView = KeyboardHelper.NumberRounder
            .isServiceRunning(this, TrackingService.class);

    if (!defaultView) {
      this.pathMileRepository.setDrivingEnabled(false, 1);
    }

    // With 3 or fewer temporary locations counted for 0, the location refresh is triggered.
    if (locationRepository.countTemporaryLocations(0) <= 3) {
      KeyboardHelper.NumberRounder.refreshLocations();
    }

    if (AppPreferences.INSTANCE.isGeofencingEnabled()) {
      FenceRegistrar.instance.registerFences(this);
    }

    this.company = this.companyRepository.get();
    // The same condition is used by onBackPressed and styleBottomNavigation; here it chooses the
    // admin menu with its dashboard tab.
    defaultView = this.company != null && AppPreferences.INSTANCE.getUserRole() != 3;

    if (defaultView) {
      ((BottomNavigationView) this.getCachedView(ViewIds.navigation))
              .inflateMenu(R.menu.admin_navigation);
    } else {
      ((BottomNavigationView) this.getCachedView(ViewIds.navigation))
              .inflateMenu(R.menu.navigation);
    }

    // A notification launch with "category" opens My Trips with those arguments but leaves the
    // checked menu item unchanged. A launch with "category" and "reportDate" also checks My Trips.
    // Any other launch opens the home tab.
    if (this.getIntent().hasExtra("category")
            && this.getIntent().hasExtra("from_notification")) {
      this.showMyTrips(this.getIntent());
    } else if (defaultView) {
      if (this.getIntent().hasExtra("category")
              && this.getIntent().hasExtra("reportDate")) {
        this.showMyTrips(this.getIntent());
        BottomNavigationView navigation = (BottomNavigationView) this.
                getCachedView(ViewIds.navigation);
        MenuItem myTripsItem = navigation.getMenu().findItem(R.id.my_trips);
        myTripsItem.setChecked(true);
      } else {
        this.showDashboard();
      }
    } else if (this.getIntent().hasExtra("category")
            && this.getIntent().hasExtra("reportDate")) {
      this.showMyTrips(this.getIntent());
      BottomNavigationView navigation = (BottomNavigationView) this.
              getCachedView(ViewIds.navigation);
      MenuItem myTripsItem = navigation.getMenu().findItem(R.id.my_trips);
      myTripsItem.setChecked(true);
    } else {
      this.showMyTrips(null);
    }

    ((BottomNavigationView) this.getCachedView(ViewIds.navigation))
            .setOnNavigationItemSelectedListener(navigationListener);
    // The item listener is attached only after the first fragment is shown. WorkerScheduler then
    // schedules the background workers each time this activity is created.
    styleBottomNavigation();
    WorkerScheduler.INSTANCE.scheduleWorkers();
  }

  /**
   * Detaches the keyboard layout callback from the content root's tree observer; nothing happens
   * if the content has no child view.
   */
  @Override
  protected void onPause() {
    super.onPause();
    View activityRootView = this.findViewById(android.R.id.content);
    if (!(activityRootView instanceof ViewGroup)) {
      activityRootView = null;
    }

    View rootChild;
    if (activityRootView != null) {
      rootChild = ((ViewGroup) activityRootView).getChildAt(0);
    } else {
      rootChild = null;
    }

    ViewTreeObserver viewTreeObserver;
    if (rootChild != null) {
      viewTreeObserver = rootChild.getViewTreeObserver();
    } else {
      viewTreeObserver = null;
    }

    if (viewTreeObserver != null) {
      Function0<Unit> callback = this.globalLayoutCallback;
      Object listener = callback;
      if (callback != null) {
        listener = new GlobalLayoutListener(callback);
      }

      viewTreeObserver.removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) listener);
    }

  }

  /**
   * Attaches the keyboard layout callback to the content root's first child, wrapped in a
   * GlobalLayoutListener, so it runs on each layout pass while the activity is resumed.
   */
  @Override
  protected void onResume() {
    super.onResume();
    View activityRootView = this.findViewById(android.R.id.content);
    if (!(activityRootView instanceof ViewGroup)) {
      activityRootView = null;
    }

    View rootChild;
    if (activityRootView != null) {
      rootChild = ((ViewGroup) activityRootView).getChildAt(0);
    } else {
      rootChild = null;
    }

    ViewTreeObserver viewTreeObserver;
    if (rootChild != null) {
      viewTreeObserver = rootChild.getViewTreeObserver();
    } else {
      viewTreeObserver = null;
    }

    if (viewTreeObserver != null) {
      Function0<Unit> callback = this.globalLayoutCallback;
      Object listener = callback;
      if (callback != null) {
        listener = new GlobalLayoutListener(callback);
      }

      viewTreeObserver.addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) listener);
    }

  }

  /**
   * Looks each id up with findViewById once and reuses the result. A null result is stored too,
   * but because get then returns null it is looked up again on the next call.
   */
  public View getCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View) this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  /**
   * Creates the keyboard callback here so the final field is set before onResume first registers
   * it.
   */
  public MainActivity() {
    this.globalLayoutCallback = new MainActivity.KeyboardVisibilityListener();
  }
}
