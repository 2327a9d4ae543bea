/*
 * Fetches dashboard and monthly report data through PathMileService, builds the month list in the
 * background, and pushes each result to the DashboardView. Every network load first sets the
 * view's loading flag, and both its success and error callbacks clear it. loadMonths starts the
 * chain: once the months are ready on the UI thread, it calls loadDashboard for the first month
 * and then shows the months and the user's email. A generation counter shared with dispose() drops
 * month results from tasks started before the last dispose().
 */
package com.solvinia.pathmile.dashboard.presenter;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.network.response.dashboard.DashboardResponse;
import com.solvinia.pathmile.network.response.dashboard.MembersItem;
import com.solvinia.pathmile.model.calendar.Months;
import com.solvinia.pathmile.model.calendar.DriveStatsTracker;
import com.solvinia.pathmile.dashboard.DashboardView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

/**
 * Loads dashboard, monthly report and month data and pushes results to the view; every
 * subscription goes into one container so dispose() can cancel them together.
 */
public final class DashboardPresenterImpl implements DashboardPresenter {

    /**
     * clear() is used rather than dispose(), so the container still accepts new subscriptions
     * after the presenter's dispose() runs.
     */
    private final CompositeDisposable disposables;
    /**
     * Each LoadMonthsTask records this value when it is created. If it has changed by the time the
     * UI callback runs, the result is dropped: a task that captured 3 sees 4 after one dispose()
     * and shows nothing. volatile makes the change visible to the UI-thread check.
     */
    private volatile int monthsGeneration;
    /**
     * Public so DashboardPresenterInjector's setters can assign it; loadDashboard and
     * loadMonthlyReports dereference it, so it must be set before they run.
     */
    public PathMileService service;
    public UserDao userRepository;
    private final DashboardView view;

    public final UserDao getUserRepository() {
        return this.userRepository;
    }

    public DashboardPresenterImpl(DashboardView view) {
        this.view = view;
        App.Companion.getApp().getAppComponent().inject(this);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void dispose() {
        this.disposables.clear();
        // The doAsync work from loadMonths is never added to the container, so this counter is
        // what keeps its result from reaching the view.
        this.monthsGeneration++;
    }

    @Override
    public void loadDashboard(String date) {
        this.view.setLoading(true);
        // On success the view receives the response and then loading false.
        disposables.add(RxExtensionsKt.subscribeSafelyObservable(service.dashboard(date), new DashboardLoadedCallback(), new DashboardErrorCallback()));
    }

    @Override
    public void loadMonthlyReports(String date) {
        this.view.setLoading(true);
        // Success clears loading and shows the server's message; failure only clears loading.
        disposables.add(RxExtensionsKt.subscribeSafelyObservable(service.getAllMembersMonthlyReports(date), new MonthlyReportsLoadedCallback(), new MonthlyReportsErrorCallback()));
    }

    @Override
    public void loadMonths() {
        // Runs LoadMonthsTask off the UI thread; the task posts its result back on the UI
        // thread.
        AsyncKt.doAsync(this, null, new LoadMonthsTask());
    }

    // Builds the months in the background and hands them to the view on the UI thread
    final class LoadMonthsTask extends Lambda implements Function1 {
        /**
         * Captured when loadMonths creates the task, on the caller's thread, before the background
         * work starts.
         */
        private final int generation = DashboardPresenterImpl.this.monthsGeneration;

        @Override
        public Object invoke(Object receiver) {
            this.configure((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        public final void configure(AnkoAsyncContext<DashboardPresenterImpl> $receiver) {
            // Runs on the background thread, so the user lookup and month building stay off the UI
            // thread.
            final List months = DriveStatsTracker.INSTANCE.getMonthsForUser(DashboardPresenterImpl.this.getUserRepository().getUser());

            final class MonthsReadyCallback extends Lambda implements Function1 {
                @Override
                public Object invoke(Object presenter) {
                    this.onMonthsReady((DashboardPresenterImpl) presenter);
                    return Unit.INSTANCE;
                }

                public final void onMonthsReady(DashboardPresenterImpl it) {
                    if (LoadMonthsTask.this.generation != DashboardPresenterImpl.this.monthsGeneration) {
                        return;
                    }
                    // Kotlin's first() throws NoSuchElementException on an empty list, so
                    // getMonthsForUser must return at least one month. The dashboard request
                    // starts before the months are shown.
                    DashboardPresenterImpl.this.loadDashboard(((Months) CollectionsKt.first(months)).getDate());
                    DashboardPresenterImpl.this.getView().showMonths(months);
                    DashboardView dashboardView = DashboardPresenterImpl.this.getView();
                    User user = DashboardPresenterImpl.this.getUserRepository().getUser();
                    String email;
                    // A missing user or a missing email is shown as an empty string.
                    if (user == null || (email = user.getEmail()) == null) {
                        email = "";
                    }
                    dashboardView.showUserEmail(email);
                }

                MonthsReadyCallback() {
                    super(1);
                }
            }

            // Posts the callback to the UI thread, passing the presenter as its argument.
            AsyncKt.uiThread($receiver, new MonthsReadyCallback());
        }

        LoadMonthsTask() {
            // Arity 1 for Kotlin's Lambda base, matching Function1.
            super(1);
        }
    }

    final class DashboardLoadedCallback extends Lambda implements Function1 {
        public final void onDashboardLoaded(DashboardResponse data) {
            // Appends one extra MembersItem built from empty strings, 0 and 1 to the response's
            // own list before display, so the view gets one more member than the server sent. The
            // list must be mutable.
            data.getMembers().add(new MembersItem("", 0, "", "", "", 1));
            DashboardPresenterImpl.this.getView().showDashboard(data);
            DashboardPresenterImpl.this.getView().setLoading(false);
        }

        @Override
        public Object invoke(Object data) {
            onDashboardLoaded((DashboardResponse) data);
            return Unit.INSTANCE;
        }

        DashboardLoadedCallback() {
            super(1);
        }
    }

    final class DashboardErrorCallback extends Lambda implements Function1 {
        /**
         * The error is not passed to the view; only the loading flag is cleared.
         */
        public final void invoke(Throwable it) {
            DashboardPresenterImpl.this.getView().setLoading(false);
        }

        @Override
        public Object invoke(Object error) {
            // The typed overload does the work; this Object version satisfies Function1 and
            // returns Unit.
            invoke((Throwable) error);
            return Unit.INSTANCE;
        }

        DashboardErrorCallback() {
            super(1);
        }
    }

    final class MonthlyReportsLoadedCallback extends Lambda implements Function1 {
        public final void onMonthlyReportsLoaded(MessageResponse data) {
            DashboardPresenterImpl.this.getView().setLoading(false);
            DashboardPresenterImpl.this.getView().showMessage(data.getMessage());
        }

        @Override
        public Object invoke(Object data) {
            onMonthlyReportsLoaded((MessageResponse) data);
            return Unit.INSTANCE;
        }

        MonthlyReportsLoadedCallback() {
            super(1);
        }
    }

    final class MonthlyReportsErrorCallback extends Lambda implements Function1 {
        public final void invoke(Throwable it) {
            DashboardPresenterImpl.this.getView().setLoading(false);
        }

        @Override
        public Object invoke(Object error) {
            invoke((Throwable) error);
            return Unit.INSTANCE;
        }

        MonthlyReportsErrorCallback() {
            super(1);
        }
    }

    public final DashboardView getView() {
        return this.view;
    }
}
