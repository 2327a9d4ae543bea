/*
 * Presenter that loads a month's drives for a DrivesView page by page, sends category changes for
 * single drives, and forwards bus events to the view through showError. Every request, page loads
 * and categorise requests alike, is held in the single subscriptions container, and each page load
 * clears that container first. minIndex keeps the lowest page categorised since the last
 * resetMinIndex and travels with page loads and categorise requests. detach disposes the event
 * subscription and clears the container.
 */
package com.solvinia.pathmile.navigation.myTrips.list.presenter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.navigation.myTrips.list.view.DrivesView;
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

public final class DriveListPresenterImpl implements DriveListPresenter {
    public IDriveRepository driveRepository;
    public PathMileService service;
    public SubCategoryDao categoryRepository;
    public ICategoryRepository networkCategoryRepository;
    public CompanyDao companyRepository;

    private Disposable eventSubscription;
    /**
     * Null until a drive is categorised; afterwards it holds the lowest page number seen and is
     * sent as the last argument of loadDrivesByDate's request.
     */
    private Integer minIndex;
    private final DrivesView view;
    private final CompositeDisposable subscriptions;

    public DriveListPresenterImpl(DrivesView view) {
        this.view = view;
        App.Companion.getInstance().getAppComponent().inject(this);
        subscriptions = new CompositeDisposable();
    }

    @Override
    public void subscribeToEvents() {
        // Events are observed on the Android main thread, so the view callback may update the UI.
        eventSubscription = App.Companion.getInstance()
            .getRxBus()
            .bus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(event -> view.showError(event));
    }

    @Override
    public void detach() {
        if (eventSubscription != null) {
            eventSubscription.dispose();
        }
        // clear, not dispose, so the container still accepts loads started after detach.
        subscriptions.clear();
    }

    @Override
    public void loadDrivesByDate(String date, int pageNumber) {
        // Clearing first disposes the previous load and any categorise request still pending,
        // since both share this container.
        subscriptions.clear();

        subscriptions.add(
            RxExtensionsKt.parse(
                service.getDrivesByMonthAndCategory(
                    date,
                    0,
                    pageNumber,
                    minIndex
                ),
                data -> {
                    view.showDrives(data);
                    return Unit.INSTANCE;
                },
                error -> {
                    // Any failure goes to view.showEmpty; the error itself is not logged or passed
                    // on.
                    view.showEmpty();
                    return Unit.INSTANCE;
                }
            )
        );
    }

    @Override
    public void loadCategorisedDrives(String date, int pageNumber) {

        subscriptions.clear();
        subscriptions.add(
            RxExtensionsKt.parse(
                service.getDrivesByMonthAndCategory(date, 0, pageNumber, null),
                data -> {
                    // Reads the company from CompanyDao when the response arrives.
                    view.showDrivesForCompany(data, date, getCompanyRepository().get());
                    return Unit.INSTANCE;
                },
                error -> {
                    view.showEmpty();
                    return Unit.INSTANCE;
                }
            )
        );
    }


    @Override
    public void categoriseDrive(Drive drive,
                                int position,
                                int category,
                                Integer subcategory,
                                int pageNumber) {
        // Keep the lowest page on which a drive has been categorised
        Integer current = minIndex;
        // Example: from null, page 4 gives minIndex 4 and calls hideProgress. Page 6 then leaves
        // it at 4 and calls nothing, and page 1 lowers it to 1 and calls hideProgress again.
        if (current == null) {
            minIndex = pageNumber;
            view.hideProgress();
        } else if (pageNumber < current) {
            minIndex = pageNumber;
            view.hideProgress();
        }

        int driveId = drive.getDriveId();
        // The request joins subscriptions, so a later loadDrivesByDate, loadCategorisedDrives or
        // detach disposes it while it is still pending, and neither callback then runs.
        subscriptions.add(
            driveRepository.categoriseDrive(
                new CategoriseDrive(
                    driveId,
                    category,
                    subcategory,
                    minIndex
                )
            )
                .subscribe(
                    response -> view.onDriveAction(drive, position, category, subcategory),
                    error -> {
                        // Every error reaches the view with the position; only HttpException
                        // instances are also recorded to Crashlytics.
                        view.showMonthTitle(position);

                        if (error instanceof HttpException) {
                            FirebaseCrashlytics.getInstance().recordException(error);
                        }
                    })
        );
    }

    @Override
    public void resetMinIndex() {minIndex = null;}

    public final CompanyDao getCompanyRepository() {
        return companyRepository;
    }

    public final DrivesView getView() {
        return view;
    }

    @Override
    public void insertSubcategory(SubCategoriesItem subcategory) {
        networkCategoryRepository.insert(subcategory, categoryRepository);
    }

}
