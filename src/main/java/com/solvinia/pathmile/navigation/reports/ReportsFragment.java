/*
 * Shows a monthly driving report screen. It builds a month key from the current calendar, reads
 * the stored user off the main thread to build the list of selectable months, then fetches that
 * month's report from PathMileService and binds it to two RecyclerViews. Background work runs in
 * Anko doAsync blocks that hop back with uiThread, and every network load goes through
 * loadReports, whose callback receives the report, or null on error. The nested listener and block
 * classes keep the fragment, root view and date they were built with, and mostly reach its private
 * state through the static access$ methods. The date field holds the month currently shown and is
 * what the send-report action posts, while reportsResponse holds the last loaded report for the
 * empty-data check.
 */
package com.solvinia.pathmile.navigation.reports;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.ViewIds;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.util.DisplayUtils;
import com.solvinia.pathmile.util.analytics.AnalyticsLogger;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.dialogs.FreeTrialExpiredDialog;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.extensions.ViewExtensionsKt;
import com.solvinia.pathmile.model.calendar.DriveStatsTracker;
import com.solvinia.pathmile.model.calendar.Months;
import com.solvinia.pathmile.monthlist.MonthsAdapter;
import com.solvinia.pathmile.navigation.reports.adapter.ReportsHeaderAdapter;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.network.response.reports.ReportsResponse;
import com.solvinia.pathmile.receivers.ConnectivityReceiver;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The picker's visible expansion changes are handled by MonthPickerExpansionListener, which
 * toggleMonthPicker installs; this class's own onExpansionUpdate does nothing.
 */
public final class ReportsFragment extends Fragment implements ExpandableLayout.OnExpansionUpdateListener {
   /**
    * Companion holds the Factory that creates instances carrying an "item" argument.
    */
   public static final ReportsFragment.Factory Companion = new ReportsFragment.Factory(null);
   /**
    * Holds the report subscriptions from loadReports so that onDestroy can dispose them together.
    */
   private final CompositeDisposable disposables = new CompositeDisposable();
   /**
    * These public fields are not assigned in this class; onAttach calls inject(this) before any
    * code here reads them.
    */
   public FirebaseAnalytics mFirebaseAnalytics;
   public Retrofit retrofit;
   /**
    * Provides both the Rx monthly report stream and the Retrofit call that mails a report.
    */
   public PathMileService service;
   /**
    * Read on background threads to get the stored User, for the month list and for the report
    * email.
    */
   public UserDao userRepository;
   private HashMap _$_findViewCache;
   private FragmentActivity activity;
   private Context context;
   /**
    * Month key as year, dash, one-based month with no zero padding, e.g. zero-based month index 2
    * gives "Y-3". Set in onCreateView, replaced on each month selection, and posted by the
    * send-report action.
    */
   private String date;
   /**
    * Built on a worker thread in LoadInitialReportsBlock. The initial load binds the views only
    * after it has been set, because MonthsAdapter and toggleMonthPicker read it.
    */
   private List filterMonths;
   /**
    * Month names from R.array.months, indexed by Calendar's zero-based month.
    */
   private String[] months;
   private RecyclerView monthsRecycler;
   /**
    * Last successful report stored by loadReports; showSendReportDialog checks its totals.
    */
   private ReportsResponse reportsResponse;
   /**
    * Created by initReportViews; MonthReportCallback pushes each newly loaded month into it with
    * updateData.
    */
   private ReportsHeaderAdapter reportsAdapter;

   /**
    * Shows the retry layout; its button loads the report of date again.
    */
   private void showRetry(View view, String date) {
      View retryParent = view.findViewById(ViewIds.noInternetLayout);
      retryParent.setVisibility(View.VISIBLE);
      Button retryButton = (Button)retryParent.findViewById(R.id.btnRetry);
      // The listener captures this date, so a retry reloads the month that failed, not whatever
      // the date field holds later.
      retryButton.setOnClickListener(new ReportsFragment.RetryClickListener(this, view, retryButton, date));
   }

   /**
    * Binds a loaded report. It wires the month picker header and the send button, fills the months
    * list from filterMonths, and creates a fresh ReportsHeaderAdapter for the report list. It runs
    * after the first load and after each successful retry, so each call replaces the report
    * adapter and the click listeners.
    */
   private final void initReportViews(final View view, final ReportsResponse response, String date) {
      View noInternetLayout = view.findViewById(ViewIds.noInternetLayout);
      // Once a report is shown, the offline layout is hidden.
      noInternetLayout.setVisibility(View.GONE);
      ((RelativeLayout)view.findViewById(ViewIds.linearMonthPicker)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clickedView) {
            ReportsFragment.this.toggleMonthPicker(view);
         }
      });
      ((ImageView)view.findViewById(ViewIds.imgGetReport)).setOnClickListener(new ReportsFragment.GenerateReportClickListener(this, view));
      View monthsView = view.findViewById(ViewIds.rcvMonths);
      this.monthsRecycler = (RecyclerView)monthsView;
      RecyclerView monthsRecycler = this.monthsRecycler;
      Context context = this.context;
      RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
      monthsRecycler.setLayoutManager(layoutManager);
      monthsRecycler = this.monthsRecycler;
      // A tap on a month reaches MonthSelectListener, which loads that month into the
      // reportsAdapter created below.
      RecyclerView.Adapter monthsAdapter = new MonthsAdapter(this.context, this.filterMonths, false, new ReportsFragment.MonthSelectListener(this, view));
      monthsRecycler.setAdapter(monthsAdapter);
      View reportView = view.findViewById(ViewIds.rcvReport);
      RecyclerView reportRecycler = (RecyclerView)reportView;
      layoutManager = new LinearLayoutManager(this.context);
      reportRecycler.setLayoutManager(layoutManager);
      // Kept in the field so that later month selections update this adapter instead of rebinding
      // the list.
      this.reportsAdapter = new ReportsHeaderAdapter(this.activity, this.context, response, date, this.getMFirebaseAnalytics());
      reportView = view.findViewById(ViewIds.rcvReport);
      RecyclerView reportList = (RecyclerView)reportView;
      RecyclerView.Adapter reportsAdapter = this.reportsAdapter;
      reportList.setAdapter(reportsAdapter);
   }

   /**
    * The static methods from here on let the nested classes read and write the private fields and
    * call the private methods; each one only forwards.
    */
   public static final Context access$getContext$p(ReportsFragment fragment) {
      return fragment.context;
   }

   public static final String access$getDate$p(ReportsFragment fragment) {
      return fragment.date;
   }

   public static final ReportsHeaderAdapter access$getReportsAdapter$p(ReportsFragment fragment) {
      return fragment.reportsAdapter;
   }

   public static final void access$initReportViews(ReportsFragment fragment, View view, ReportsResponse response, String date) {
      fragment.initReportViews(view, response, date);
   }

   public static final void access$loadReports(ReportsFragment fragment, View view, String date, Function1 callback) {
      fragment.loadReports(view, date, callback);
   }

   public static final void access$onMonthPickerClicked(ReportsFragment fragment, View view) {
      fragment.toggleMonthPicker(view);
   }

   public static final void access$onUpgradeClicked(ReportsFragment fragment) {
      fragment.showUpgradeDialog();
   }

   public static final void access$sendReportDialog(ReportsFragment fragment, View view, String date, String email) {
      fragment.showSendReportDialog(view, date, email);
   }

   public static final void access$setDate$p(ReportsFragment fragment, String date) {
      fragment.date = date;
   }

   public static final void access$setFilterMonths$p(ReportsFragment fragment, List filterMonths) {
      fragment.filterMonths = filterMonths;
   }

   public static final void access$setReportsResponse$p(ReportsFragment fragment, ReportsResponse response) {
      fragment.reportsResponse = response;
   }

   /**
    * Shows the progress bar and subscribes to the monthly report for date. On success it stores
    * the report in reportsResponse, hides the bar and passes the report to callback. An error goes
    * to LoadErrorHandler, which hides the bar and passes null, so every callback treats null as
    * failure.
    */
   private final void loadReports(final View view, String date, final Function1 callback) {
      ProgressBar progressBar = (ProgressBar)view.findViewById(ViewIds.progressBar);
      progressBar.setVisibility(View.VISIBLE);
      CompositeDisposable compositeDisposable = this.disposables;
      PathMileService service = this.service;
      // Adding the subscription to disposables lets onDestroy's clear dispose a pending load
      // before its callbacks touch the views.
      compositeDisposable.add(RxExtensionsKt.subscribeSafelyObservable(service.monthlyReports(date), new Function1<ReportsResponse, Unit>() {
         @Override
         public Unit invoke(ReportsResponse data) {
            ReportsFragment.this.reportsResponse = data;
            ProgressBar loadingBar = (ProgressBar)view.findViewById(ViewIds.progressBar);
            loadingBar.setVisibility(View.GONE);
            callback.invoke(data);
            return Unit.INSTANCE;
         }
      }, new ReportsFragment.LoadErrorHandler(view, callback)));
   }

   /**
    * Asks before mailing the report for date to email. The empty-data notice appears only when a
    * report is held and its logged, potential, miles and drive totals are all zero. If any total
    * is nonzero, or no report has loaded yet, the confirmation dialog is shown instead.
    */
   private final void showSendReportDialog(View view, final String date, String email) {
      ReportsResponse currentResponse = this.reportsResponse;
      // A report needs at least some logged data
      if (currentResponse != null && currentResponse.getTotalLogged() == 0.0D) {
         currentResponse = this.reportsResponse;
         if (currentResponse != null && currentResponse.getTotalPotential() == 0.0D) {
            currentResponse = this.reportsResponse;
            if (currentResponse != null && currentResponse.getTotalMiles() == 0.0D) {
               currentResponse = this.reportsResponse;
               if (currentResponse != null && currentResponse.getTotalDrives() == 0) {
                  AlertDialog.Builder emptyBuilder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
                  emptyBuilder.setMessage("There is not enough data to generate a report!");
                  emptyBuilder.setNegativeButton("OK", ReportsFragment.OkDialogListener.INSTANCE);
                  emptyBuilder.show();
                  return;
               }
            }
         }
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialogTheme);
      // The app bar title holds the shown month name, so the message reads "Send report for
      // <month> to <email>?".
      StringBuilder message = (new StringBuilder()).append("Send report for ");
      TextView title = (TextView)view.findViewById(ViewIds.txtAppBarTitle);
      builder.setMessage(message.append(title.getText()).append(" to ").append(email).append('?').toString());
      builder.setPositiveButton("Send Report", new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            AnalyticsLogger.INSTANCE.logEvent(ReportsFragment.this.getMFirebaseAnalytics(), "send_report", "report");
            // Sent as a plain Retrofit Call enqueued asynchronously and not added to disposables;
            // on Android, Retrofit delivers these callbacks on the main thread.
            Call<MessageResponse> reportCall = ReportsFragment.this.getService().generateMonthlyReport(date);
            reportCall.enqueue(new Callback<MessageResponse>() {
               @Override
               public void onFailure(Call<MessageResponse> call, Throwable throwable) {
                  // A duration of 0 is Toast.LENGTH_SHORT, as in the other toasts here.
                  Toast toast = Toast.makeText(ReportsFragment.access$getContext$p(ReportsFragment.this), "Failed to send report! Please try again.", 0);
                  toast.show();
                  // Only HTTP errors are recorded to Crashlytics; any other throwable only gets
                  // the toast.
                  if (throwable instanceof HttpException) {
                     FirebaseCrashlytics.getInstance().recordException(throwable);
                  }

               }

               @Override
               public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                  // A successful reply with a null body shows nothing, and a non-2xx reply shows
                  // the same failure toast as onFailure.
                  if (response.isSuccessful()) {
                     if (response.body() != null) {
                        Toast toast = Toast.makeText(ReportsFragment.access$getContext$p(ReportsFragment.this), ((MessageResponse)response.body()).getMessage(), 0);
                        toast.show();
                     }
                  } else {
                     Toast failureToast = Toast.makeText(ReportsFragment.access$getContext$p(ReportsFragment.this), "Failed to send report! Please try again.", 0);
                     failureToast.show();
                  }

               }
            });
         }
      });
      builder.setNegativeButton("Cancel", ReportsFragment.CancelDialogListener.INSTANCE);
      builder.show();
   }

   /**
    * Opens the free trial expired dialog; both upgrade controls in onCreateView call it.
    */
   private final void showUpgradeDialog() {
      Context context = this.context;
      FreeTrialExpiredDialog dialog = new FreeTrialExpiredDialog(context);
      dialog.show();
   }

   /**
    * Opens or closes the month list. With fewer than four months the height is 48 dp per row, e.g.
    * three months pass 144 to dpToPx; with four or more the height is not changed here. Each call
    * installs a new MonthPickerExpansionListener in place of the previous one.
    */
   private final void toggleMonthPicker(final View view) {
      final ExpandableLayout expandableMonths = (ExpandableLayout)view.findViewById(ViewIds.expandableMonths);
      List monthList = this.filterMonths;
      // With fewer than four months the picker is sized to its rows
      if (monthList.size() < 4) {
         ViewGroup.LayoutParams layoutParams = expandableMonths.getLayoutParams();
         List currentMonths = this.filterMonths;
         float itemCount = (float)currentMonths.size();
         DisplayUtils displayUtils = DisplayUtils.INSTANCE;
         Context context = this.context;
         layoutParams.height = displayUtils.dpToPx(itemCount * 48.0F, context);
      }

      // Runs both from the header tap and after a selected month loads, so a successful selection
      // closes the open picker.
      if (expandableMonths.isExpanded()) {
         expandableMonths.collapse();
      } else {
         expandableMonths.expand();
      }

      expandableMonths.setOnExpansionUpdateListener(new ReportsFragment.MonthPickerExpansionListener(view));
   }

   public final FirebaseAnalytics getMFirebaseAnalytics() {
      return this.mFirebaseAnalytics;
   }

   public final PathMileService getService() {
      return this.service;
   }

   public final UserDao getUserRepository() {
      return this.userRepository;
   }

   @Override
   public void onAttach(Context context) {
      // onAttach comes before onCreateView in the fragment lifecycle, so context, activity and the
      // injected fields are ready when the views are built.
      super.onAttach(context);
      this.context = context;
      this.activity = this.getActivity();
      App.Companion.getApp().getAppComponent().inject(this);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      final View view = inflater.inflate(R.layout.fragment_reports, container, false);
      Calendar calendar = Calendar.getInstance();
      // Calendar.get(1) is YEAR and get(2) is the zero-based MONTH, hence the +1: month index 11
      // gives "Y-12" and index 0 gives "Y-1".
      String date = calendar.get(1) + "-" + (calendar.get(2) + 1);
      this.date = date;
      // When offline, the retry layout shows at once; the background load below still starts, and
      // on failure InitialReportCallback shows the layout again.
      if (!ConnectivityReceiver.Companion.isConnected()) {
         this.showRetry(view, date);
      }

      this.months = this.getResources().getStringArray(R.array.months);
      TextView title = (TextView)view.findViewById(ViewIds.txtAppBarTitle);
      String[] monthNames = this.months;
      // The current month's name comes first; a month picked later replaces it.
      title.setText(monthNames[calendar.get(2)]);
      // Starts the first-load chain: the month list on a worker thread, then loadReports on the
      // main thread with InitialReportCallback.
      AsyncKt.doAsync(this, null, new ReportsFragment.LoadInitialReportsBlock(this, view, date));
      AppPreferences preferences = AppPreferences.INSTANCE;
      // Users without a subscription see the free-trial banner, whose button and arrow both open
      // the upgrade dialog.
      if (!preferences.isSubscribed()) {
         View freeTrialLayout = view.findViewById(ViewIds.freeTrialLayout);
         ViewExtensionsKt.setVisible(freeTrialLayout);
         ((TextView)view.findViewById(R.id.btnUpgrade)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
               ReportsFragment.this.showUpgradeDialog();
            }
         });
         ((ImageView)view.findViewById(R.id.imgWhiteArrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
               ReportsFragment.this.showUpgradeDialog();
            }
         });
      }

      return view;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Disposes pending report loads so their callbacks do not reach the views once the fragment
      // is gone.
      this.disposables.clear();
   }

   /**
    * Clears the cache map when it exists; onDestroyView calls it.
    */
   public void _$_clearFindViewByIdCache() {
      HashMap findViewCache = this._$_findViewCache;
      if (findViewCache != null) {
         findViewCache.clear();
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this._$_clearFindViewByIdCache();
   }

   @Override
   public void onExpansionUpdate(float expansionFraction, int state) {
   }

   public static final class Factory {
      private Factory() {
      }

      /**
       * Takes the marker only to reach the private constructor; Companion is built through it with
       * null.
       */
      public Factory(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Returns a new fragment with item stored under the "item" key of its arguments bundle.
       */
      public final ReportsFragment newInstance(String item) {
         ReportsFragment fragment = new ReportsFragment();
         Bundle arguments = new Bundle();
         arguments.putString("item", item);
         fragment.setArguments(arguments);
         return fragment;
      }
   }

   /**
    * Worker-thread step of the send-report action. It reads the stored User off the main thread,
    * then hands it to GenerateReportUserBlock on the main thread.
    */
   static final class GenerateReportBlock extends Lambda implements Function1 {
      GenerateReportBlock(ReportsFragment.GenerateReportClickListener listener) {
         super(1);
         this.listener = listener;
      }

      /**
       * The untyped Function1 entry casts its argument and forwards to the typed invoke; the other
       * blocks below work the same way.
       */
      @Override
      public Object invoke(Object receiver) {
         this.invoke((AnkoAsyncContext)receiver);
         return Unit.INSTANCE;
      }

      public final void invoke(AnkoAsyncContext<ReportsFragment> receiver) {
         User user = this.listener.fragment.getUserRepository().getUser();
         AsyncKt.uiThread(receiver, new ReportsFragment.GenerateReportUserBlock(this, user));
      }

      final ReportsFragment.GenerateReportClickListener listener;
   }

   static final class GenerateReportUserBlock extends Lambda implements Function1 {
      GenerateReportUserBlock(ReportsFragment.GenerateReportBlock block, User user) {
         super(1);
         this.block = block;
         this.user = user;
      }

      @Override
      public Object invoke(Object target) {
         this.invoke((ReportsFragment)target);
         return Unit.INSTANCE;
      }

      /**
       * Runs on the main thread. When offline it only shows a toast; otherwise it opens the send
       * dialog for the fragment's current date and the user's email, or null if no user was
       * stored.
       */
      public final void invoke(ReportsFragment target) {
         Toast toast;
         if (!ConnectivityReceiver.Companion.isConnected()) {
            toast = Toast.makeText(ReportsFragment.access$getContext$p(this.block.listener.fragment), R.string.no_internet_connection_title, 0);
            toast.show();
         } else {
            ReportsFragment fragment = this.block.listener.fragment;
            View view = this.block.listener.view;
            String date = ReportsFragment.access$getDate$p(fragment);
            User currentUser = this.user;
            String email;
            if (currentUser != null) {
               email = currentUser.getEmail();
            } else {
               email = null;
            }

            ReportsFragment.access$sendReportDialog(fragment, view, date, email);
         }

      }

      final ReportsFragment.GenerateReportBlock block;
      final User user;
   }

   /**
    * A tap on the report button starts GenerateReportBlock with doAsync; the fragment and root
    * view are kept for the later steps.
    */
   static final class GenerateReportClickListener implements View.OnClickListener {
      GenerateReportClickListener(ReportsFragment fragment, View view) {
         this.fragment = fragment;
         this.view = view;
      }

      @Override
      public final void onClick(View clickedView) {
         AsyncKt.doAsync(this.fragment, null, new ReportsFragment.GenerateReportBlock(this));
      }

      final ReportsFragment fragment;
      final View view;
   }

   /**
    * Runs after the first load. A null response leaves the report views unbound and shows the
    * retry layout.
    */
   static final class InitialReportCallback extends Lambda implements Function1 {
      InitialReportCallback(ReportsFragment.LoadInitialMonthBlock monthBlock) {
         super(1);
         this.monthBlock = monthBlock;
      }

      @Override
      public Object invoke(Object response) {
         this.onReportLoaded((ReportsResponse)response);
         return Unit.INSTANCE;
      }

      public final void onReportLoaded(ReportsResponse response) {
         if (response != null) {
            ReportsFragment fragment = this.monthBlock.block.fragment;
            View view = this.monthBlock.block.view;
            ReportsFragment.access$initReportViews(fragment, view, response, this.monthBlock.block.date);
         } else {
            this.monthBlock.block.fragment.showRetry(this.monthBlock.block.view, this.monthBlock.block.date);
         }

      }

      final ReportsFragment.LoadInitialMonthBlock monthBlock;
   }

   /**
    * Error path for loadReports. It hides the progress bar and calls the caller's callback with
    * null, so each callback's null branch is its error handling.
    */
   static final class LoadErrorHandler extends Lambda implements Function1 {
      LoadErrorHandler(View view, Function1 callback) {
         super(1);
         this.view = view;
         this.callback = callback;
      }

      @Override
      public Object invoke(Object error) {
         this.invoke((Throwable)error);
         return Unit.INSTANCE;
      }

      public final void invoke(Throwable error) {
         ProgressBar progressBar = (ProgressBar)this.view.findViewById(ViewIds.progressBar);
         progressBar.setVisibility(View.GONE);
         this.callback.invoke(null);
      }

      final View view;
      final Function1 callback;
   }

   /**
    * Main-thread step of the first load. It runs once filterMonths is set, then requests the
    * report for the date captured in onCreateView.
    */
   static final class LoadInitialMonthBlock extends Lambda implements Function1 {
      LoadInitialMonthBlock(ReportsFragment.LoadInitialReportsBlock block) {
         super(1);
         this.block = block;
      }

      @Override
      public Object invoke(Object target) {
         this.invoke((ReportsFragment)target);
         return Unit.INSTANCE;
      }

      public final void invoke(ReportsFragment target) {
         ReportsFragment fragment = this.block.fragment;
         View view = this.block.view;
         ReportsFragment.access$loadReports(fragment, view, this.block.date, new ReportsFragment.InitialReportCallback(this));
      }

      final ReportsFragment.LoadInitialReportsBlock block;
   }

   /**
    * Worker-thread step of the first load. It builds filterMonths from the stored User through
    * DriveStatsTracker, then switches to the main thread for LoadInitialMonthBlock.
    */
   static final class LoadInitialReportsBlock extends Lambda implements Function1 {
      LoadInitialReportsBlock(ReportsFragment fragment, View view, String date) {
         super(1);
         this.fragment = fragment;
         this.view = view;
         this.date = date;
      }

      @Override
      public Object invoke(Object receiver) {
         this.invoke((AnkoAsyncContext)receiver);
         return Unit.INSTANCE;
      }

      public final void invoke(AnkoAsyncContext<ReportsFragment> receiver) {
         ReportsFragment target = this.fragment;
         DriveStatsTracker tracker = DriveStatsTracker.INSTANCE;
         // Written from the worker thread; the main-thread steps read it only after uiThread has
         // handed control back.
         target.filterMonths = tracker.buildMonthList(this.fragment.getUserRepository().getUser());
         AsyncKt.uiThread(receiver, new ReportsFragment.LoadInitialMonthBlock(this));
      }

      final ReportsFragment fragment;
      final String date;
      final View view;
   }

   /**
    * Keeps the picker's bottom line in step with its expansion state.
    */
   static final class MonthPickerExpansionListener implements ExpandableLayout.OnExpansionUpdateListener {
      MonthPickerExpansionListener(View view) {
         this.view = view;
      }

      @Override
      public final void onExpansionUpdate(float expansionFraction, int state) {
         View bottomLine;
         // In ExpandableLayout, state 0 is fully collapsed: the report list returns to its top and
         // the line is hidden. Any other state, including partway states, shows the line.
         if (state == 0) {
            ((RecyclerView)this.view.findViewById(ViewIds.rcvReport)).scrollToPosition(0);
            bottomLine = this.view.findViewById(ViewIds.expandableBottomLine);
            bottomLine.setVisibility(View.GONE);
         } else {
            bottomLine = this.view.findViewById(ViewIds.expandableBottomLine);
            bottomLine.setVisibility(View.VISIBLE);
         }

      }

      final View view;
   }

   /**
    * Handles the load for a month picked from the list. A loaded report replaces the adapter data
    * with the new date, closes the picker and scrolls the report list to its top. Null does
    * nothing more, because LoadErrorHandler has already hidden the progress bar.
    */
   static final class MonthReportCallback extends Lambda implements Function1 {
      MonthReportCallback(ReportsFragment.MonthSelectListener listener) {
         super(1);
         this.listener = listener;
      }

      @Override
      public Object invoke(Object response) {
         this.onReportLoaded((ReportsResponse)response);
         return Unit.INSTANCE;
      }

      public final void onReportLoaded(ReportsResponse response) {
         if (response != null) {
            // The adapter exists here because MonthSelectListener is built only by
            // initReportViews, which also creates reportsAdapter.
            ReportsFragment.access$getReportsAdapter$p(this.listener.fragment).updateData(response, ReportsFragment.access$getDate$p(this.listener.fragment));
            ReportsFragment fragment = this.listener.fragment;
            ReportsFragment.MonthSelectListener selectListener = this.listener;
            ReportsFragment.access$onMonthPickerClicked(fragment, selectListener.view);
            ((RecyclerView)this.listener.view.findViewById(ViewIds.rcvReport)).scrollToPosition(0);
         }

      }

      final ReportsFragment.MonthSelectListener listener;
   }

   static final class MonthSelectListener extends Lambda implements Function1 {
      MonthSelectListener(ReportsFragment fragment, View view) {
         super(1);
         this.fragment = fragment;
         this.view = view;
      }

      @Override
      public Object invoke(Object month) {
         this.invoke((Months)month);
         return Unit.INSTANCE;
      }

      /**
       * Sets the title and the current date to the chosen month before the load finishes, so a
       * send started in between posts the new month.
       */
      public final void invoke(Months month) {
         TextView title = (TextView)this.view.findViewById(ViewIds.txtAppBarTitle);
         title.setText(month.getMonthName());
         ReportsFragment.access$setDate$p(this.fragment, month.getDate());
         ReportsFragment target = this.fragment;
         View rootView = this.view;
         String date = month.getDate();
         ReportsFragment.access$loadReports(target, rootView, date, new ReportsFragment.MonthReportCallback(this));
      }

      final ReportsFragment fragment;
      final View view;
   }

   /**
    * Handler for the retry button. It shows progress and disables the button so that taps cannot
    * stack. When offline it waits 3000 ms and then restores both; when online it reloads the date
    * captured by showRetry.
    */
   static final class RetryClickListener implements View.OnClickListener {
      RetryClickListener(ReportsFragment fragment, View view, Button button, String date) {
         this.fragment = fragment;
         this.view = view;
         this.button = button;
         this.date = date;
      }

      @Override
      public final void onClick(View clickedView) {
         View rootView = this.view;
         ProgressBar progressBar = (ProgressBar)rootView.findViewById(ViewIds.progressBar);
         progressBar.setVisibility(View.VISIBLE);
         Button retryButton = this.button;
         retryButton.setEnabled(false);
         if (!ConnectivityReceiver.Companion.isConnected()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ReportsFragment.RetryHideProgressRunnable(this), 3000L);
         } else {
            ReportsFragment target = this.fragment;
            View targetView = this.view;
            // On success, initReportViews hides the no-internet layout. A null result hides the
            // progress bar, through LoadErrorHandler, and enables the retry button again.
            ReportsFragment.access$loadReports(target, targetView, this.date, new ReportsFragment.RetryReportCallback(this));
         }

      }

      final ReportsFragment fragment;
      final String date;
      final Button button;
      final View view;
   }

   /**
    * Delayed step of an offline retry: hides the progress bar and enables the button again.
    */
   static final class RetryHideProgressRunnable implements Runnable {
      RetryHideProgressRunnable(ReportsFragment.RetryClickListener listener) {
         this.listener = listener;
      }

      @Override
      public final void run() {
         View rootView = this.listener.view;
         ProgressBar progressBar = (ProgressBar)rootView.findViewById(ViewIds.progressBar);
         progressBar.setVisibility(View.GONE);
         Button retryButton = this.listener.button;
         retryButton.setEnabled(true);
      }

      final ReportsFragment.RetryClickListener listener;
   }

   static final class RetryReportCallback extends Lambda implements Function1 {
      RetryReportCallback(ReportsFragment.RetryClickListener listener) {
         super(1);
         this.listener = listener;
      }

      @Override
      public Object invoke(Object response) {
         this.onReportLoaded((ReportsResponse)response);
         return Unit.INSTANCE;
      }

      /**
       * Success binds the report views for the retried date through initReportViews. On null, only
       * the button is enabled again, and the retry layout stays visible.
       */
      public final void onReportLoaded(ReportsResponse response) {
         if (response != null) {
            ReportsFragment fragment = this.listener.fragment;
            ReportsFragment.RetryClickListener retryListener = this.listener;
            View view = retryListener.view;
            ReportsFragment.access$initReportViews(fragment, view, response, retryListener.date);
         } else {
            this.listener.button.setEnabled(true);
         }

      }

      final ReportsFragment.RetryClickListener listener;
   }

   /**
    * Shared single instance that dismisses the "not enough data" notice.
    */
   static final class OkDialogListener implements DialogInterface.OnClickListener {
      public static final ReportsFragment.OkDialogListener INSTANCE = new ReportsFragment.OkDialogListener();

      @Override
      public final void onClick(DialogInterface dialog, int which) {
         dialog.cancel();
      }
   }

   /**
    * Shared single instance for the Cancel button of the send-report dialog.
    */
   static final class CancelDialogListener implements DialogInterface.OnClickListener {
      public static final ReportsFragment.CancelDialogListener INSTANCE = new ReportsFragment.CancelDialogListener();

      @Override
      public final void onClick(DialogInterface dialog, int which) {
         dialog.cancel();
      }
   }
}
