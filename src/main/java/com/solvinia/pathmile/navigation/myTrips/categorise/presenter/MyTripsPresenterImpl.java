/*
 * Presenter that loads a month's drives for a CategoriseView page by page, sends category changes
 * for single drives, and passes bus events to the view. Page loads go through subscriptions, and
 * each load clears that container first, so only the latest load can still reach the view.
 * Categorise requests live in their own container. minIndex holds the lowest page number
 * categorised since the last resetMinIndex, and it is sent with both drive loads and categorise
 * requests. detach disposes the event subscription and clears both containers.
 */
package com.solvinia.pathmile.navigation.myTrips.categorise.presenter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.navigation.myTrips.categorise.view.CategoriseView;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.ICategoryRepository;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;
import com.solvinia.pathmile.network.model.CategoriseDrive;
import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import retrofit2.HttpException;

public final class MyTripsPresenterImpl implements MyTripsPresenter {
    /**
     * Filled by the inject call in the constructor or through MyTripsPresenterInjector; they are
     * null until then, so no load or categorise call may run before construction finishes.
     */
    public IDriveRepository driveRepository;
    public PathMileService service;
    public SubCategoryDao categoryRepository;
    public ICategoryRepository networkCategoryRepository;
    public CompanyDao companyRepository;

    private Disposable eventSubscription;
    /**
     * Lowest page number on which a drive was categorised, or null when none has been since
     * creation or the last resetMinIndex; passed as the last argument of loadDrivesByDate's
     * request.
     */
    private Integer minIndex;
    private final CategoriseView view;
    private final CompositeDisposable subscriptions;
    private final CompositeDisposable categoriseSubscriptions = new CompositeDisposable();

    public MyTripsPresenterImpl(CategoriseView view) {
        this.view = view;
        App.Companion.getInstance().getAppComponent().inject(this);
        subscriptions = new CompositeDisposable();
    }

    @Override
    public void subscribeToEvents() {
        // Bus events are delivered on the Android main thread, so view.onEvent may update the UI
        // directly.
        eventSubscription = App.Companion.getInstance()
            .getRxBus()
            .bus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(event -> view.onEvent(event));
    }

    @Override
    public void detach() {
        if (eventSubscription != null) {
            eventSubscription.dispose();
        }
        // clear rather than dispose keeps both containers usable, so loads started after detach
        // are still tracked.
        subscriptions.clear();
        categoriseSubscriptions.clear();
    }

    @Override
    public void loadDrivesByDate(String date, int pageNumber) {

        // Disposes the previous page load, so an older response that arrives late cannot overwrite
        // newer results in the view.
        subscriptions.clear();
        subscriptions.add(
            RxExtensionsKt.parse(
                service.getDrivesByMonthAndCategory(
                    date,
                    1,
                    pageNumber,
                    minIndex
                ),
                data -> {
                    view.showDrives(data);
                    return Unit.INSTANCE;
                },
                error -> {
                    view.onDrivesError();
                    return Unit.INSTANCE;
                }
            ));
    }

    @Override
    public void loadCategorisedDrives(String date, int pageNumber) {
        subscriptions.clear();
        subscriptions.add(
            RxExtensionsKt.parse(
                service.getDrivesByMonthAndCategory(date, 1, pageNumber, null),
                data -> {
                    // The company is read from CompanyDao when each response arrives, not when the
                    // load starts.
                    view.showCategorisedDrives(data, date, getCompanyRepository().get());
                    return Unit.INSTANCE;
                },
                error -> {
                    view.onDrivesError();
                    return Unit.INSTANCE;
                }
            ));
    }

    @Override
    public void resetMinIndex() {minIndex = null;}

    @Override
    public void categoriseDrive(Drive drive,
                                int position,
                                int category,
                                Integer subcategory,
                                SubCategoriesItem subItem,
                                int pageNumber) {

        // Keep the lowest page on which a drive has been categorised
        Integer current = minIndex;
        // Example: from null, page 3 sets minIndex to 3 and notifies the view. Page 5 later leaves
        // it at 3 with no callback, and page 2 lowers it to 2 and notifies again. An equal page
        // changes nothing.
        if (current == null) {
            minIndex = pageNumber;
            view.onMinIndexChanged();
        } else if (pageNumber < current) {
            minIndex = pageNumber;
            view.onMinIndexChanged();
        }

        // No subscribeOn or observeOn is applied to this request, so both callbacks run on the
        // threads of the stream that driveRepository returns.
        int driveId = drive.getDriveId();
        // The request carries minIndex after the update above, so it is never above pageNumber.
        // This is kept in its own container, so a later page load does not cancel a pending
        // categorise request.
        categoriseSubscriptions.add(
            driveRepository.categoriseDrive(
                new CategoriseDrive(
                    driveId,
                    category,
                    subcategory,
                    minIndex
                )
            )
                .subscribe(
                    response -> view.onDriveCategorised(drive, position, category, subcategory, subItem),
                    error -> {
                        // The view is told that this position failed for every error; only HTTP
                        // errors are also recorded in Crashlytics, and others go no further than
                        // this callback.
                        view.onCategoriseError(position);

                        if (error instanceof HttpException) {
                            FirebaseCrashlytics.getInstance().recordException(error);
                        }
                    })
        );
    }

    public final CompanyDao getCompanyRepository() {
        return companyRepository;
    }

    public final CategoriseView getView() {
        return view;
    }

    @Override
    public void insertSubcategory(SubCategoriesItem subcategory) {
        // Sent through the network repository, which stores the server's answer locally.
        networkCategoryRepository.insert(subcategory, categoryRepository);
    }

}
