/*
 * Drives the reports screen. Each method starts a PathMileService request and subscribes through
 * subscribeSafelyObservable with a success callback and an error callback, both of which update
 * ReportsView. Every subscription is added to one CompositeDisposable, so dispose cancels all
 * pending requests. The user and company DAOs are injected from the app component in the
 * constructor and are read inside callbacks to decide whether a report belongs to the signed-in
 * user. loadCategories also computes the month list off the main thread before fetching the
 * report.
 */
package com.solvinia.pathmile.navigation.reports.presenter;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.model.calendar.DriveStatsTracker;
import com.solvinia.pathmile.model.calendar.Months;
import com.solvinia.pathmile.navigation.reports.memberreport.ReportsView;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.requestBody.AskToClassifyDrives;
import com.solvinia.pathmile.network.requestBody.MemberMonthlyReport;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.network.response.company.Company;
import com.solvinia.pathmile.network.response.dashboard.memberReport.MemberReportResponse;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

public final class ReportsPresenter implements ReportsContract {
   public UserDao userRepository;
   public CompanyDao companyRepository;
   private final CompositeDisposable disposables;
   private final ReportsView view;
   private final PathMileService service;

   @Override
   public void dispose() {
      // clear rather than dispose leaves the container usable, so requests made afterwards are
      // still tracked.
      this.disposables.clear();
   }

   @Override
   public void askToClassifyDrives(AskToClassifyDrives askToClassifyDrives) {
      // The user is read from the DAO at call time; when there is no user, the request goes out.
      User user = this.getUserRepository().getUser();
      // The owner of the drives classifies them directly instead of being asked.
      if (user != null) {
         if (user.getId() == askToClassifyDrives.getUserId()) {
            this.view.showMessage(askToClassifyDrives.getDate());
            return;
         }
      }

      // The empty state is turned on before the request and off in both callbacks, so a failure
      // does not leave it showing.
      this.view.showEmptyState(true);
      Function1 successCallback = response -> {
         MessageResponse message = (MessageResponse) response;
         this.view.showEmptyState(false);
         this.view.showToast(message.getMessage());
         return Unit.INSTANCE;
      };
      Function1 errorCallback = error -> {
         this.view.showEmptyState(false);
         this.view.showToast("Something went wrong!");
         return Unit.INSTANCE;
      };
      this.disposables.add(RxExtensionsKt.subscribeSafelyObservable(this.service.askToClassifyDrives(askToClassifyDrives), successCallback, errorCallback));
   }

   @Override
   public void loadMoreDrives(int page, int userId, String date) {
      // Progress and the load-more footer are cleared in both callbacks, so a failed page does not
      // leave the spinner running; on success the page's drives are appended.
      this.view.showProgress(true);
      Function1 drivesCallback = response -> {
         MemberReportResponse data = (MemberReportResponse) response;
         this.view.addDrives(data.getDrives());
         this.view.hideLoadMore();
         this.view.showProgress(false);
         return Unit.INSTANCE;
      };
      Function1 drivesErrorCallback = error -> {
         this.view.hideLoadMore();
         this.view.showProgress(false);
         return Unit.INSTANCE;
      };
      this.disposables.add(RxExtensionsKt.subscribeSafelyObservable(this.service.loadMoreDrives(userId, date, page), drivesCallback, drivesErrorCallback));
   }

   @Override
   public void generateMemberMonthlyReport(int userId, String date) {
      Function1 monthlyReportCallback = response -> {
         MessageResponse data = (MessageResponse) response;
         this.view.showToast(data.getMessage());
         return Unit.INSTANCE;
      };
      // No loading state is shown here; a failure is silently dropped, and only a success shows
      // the server's message.
      this.disposables.add(RxExtensionsKt.subscribeSafelyObservable(this.service.generateMemberMonthlyReport(new MemberMonthlyReport(userId, date)), monthlyReportCallback, IgnoreErrorCallback.INSTANCE));
   }

   @Override
   public void loadCategories(int userId, String date) {
      // Builds the month list in the background, then reloads the report on the UI thread.
      Function1 categoryLoadTask = asyncContext -> {
         // Runs on the background thread started by doAsync; the result is captured for the
         // UI-thread block below.
         List<Months> months = DriveStatsTracker.INSTANCE.getMonthsForUser(this.getUserRepository().getUser());
         AsyncKt.uiThread((AnkoAsyncContext) asyncContext, (Function1) presenter -> {
            // Both the report request and the month list are issued from the UI thread, after the
            // months are ready.
            this.getMemberReport(userId, date);
            this.view.showMonths(months);
            return Unit.INSTANCE;
         });
         return Unit.INSTANCE;
      };
      AsyncKt.doAsync(this, null, categoryLoadTask);
   }

   @Override
   public void getMemberReport(int userId, String date) {
      this.view.showEmptyState(true);
      Function1 memberReportCallback = response -> {
         MemberReportResponse data = (MemberReportResponse) response;
         // Company and user are read when the response arrives, not when the request was made; the
         // report counts as the viewer's own only when a user exists and its id equals userId.
         Company company = this.getCompanyRepository().get();
         User user = this.getUserRepository().getUser();
         this.view.showMemberReport(data, company, user != null && user.getId() == userId, user);
         this.view.showEmptyState(false);
         return Unit.INSTANCE;
      };
      Function1 memberReportErrorCallback = error -> {
         this.view.showEmptyState(false);
         return Unit.INSTANCE;
      };
      this.disposables.add(RxExtensionsKt.subscribeSafelyObservable(this.service.getMemberReport(userId, date), memberReportCallback, memberReportErrorCallback));
   }

   public final UserDao getUserRepository() {
      return this.userRepository;
   }

   public final CompanyDao getCompanyRepository() {
      return this.companyRepository;
   }

   public final ReportsView getView() {
      return this.view;
   }

   public ReportsPresenter(ReportsView view, PathMileService service) {
      this.view = view;
      this.service = service;
      // Injection runs first, so the DAO fields are set before any request can be made.
      App.Companion.getInstance().getAppComponent().inject(this);
      this.disposables = new CompositeDisposable();
   }
}
