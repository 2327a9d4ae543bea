/*
 * Presenter for the drive detection settings that reports results to a PresenterView. onStart
 * subscribes to the app bus and onStop clears the shared CompositeDisposable, so subscriptions
 * made by onStart and logOut last until the next onStop. updateDriveDetection first writes the new
 * values into the locally stored UserSettings, then sends them to the server with no-op callbacks,
 * but only when the network is connected.
 */
package com.solvinia.pathmile.screens.settings.drivedetection;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.bus.BooleanHolder;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.model.DriveDetection;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.init.UserSettings;
import com.solvinia.pathmile.receivers.ConnectivityReceiver;
import com.solvinia.pathmile.presenter.di.PresenterView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

public final class DriveDetectionPresenter implements DriveDetectionContract {

    private final PresenterView view;
    /**
     * The public service and repository fields can be assigned from outside, for example by
     * DriveDetectionPresenterInjector. Each method that reads one of them throws an
     * uninitialized-property exception while it is still null.
     */
    public PathMileService service ;
    public CompanyDao companyRepository;
    public UserSettingsDao userSettingsRepository;
    /**
     * Holds the subscriptions from onStart and logOut so that onStop can dispose all of them
     * together.
     */
    private final CompositeDisposable disposables;

    public DriveDetectionPresenter(PresenterView mainView) {
        Intrinsics.checkNotNullParameter(mainView, "view");
        this.view = mainView;
        // The presenter hands itself to the app's presenter component before the
        // CompositeDisposable is created.
        App.Companion.getAppComponent().presenterComponent().inject(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public  void onStart() {
        // Bus events are received on an io thread and delivered on the main thread. Consecutive
        // events that are equal by equals() are dropped.
        disposables.add(App.Companion.getAppComponent().rxBus()
                .toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).distinctUntilChanged()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public final void accept(Object it) {
                        // Only a BooleanHolder whose flag is true causes a message. Any other
                        // event is ignored.
                        boolean isBooleanHolder = it instanceof BooleanHolder;
                        if (isBooleanHolder) {
                            BooleanHolder booleanHolder = (BooleanHolder) it;
                            boolean success = booleanHolder.getFlag();
                            if (success) {
                                // showError is used here to show a success message.
                                view.showError("Changes saved successfully!");
                            }
                        }
                    }
                }));
    }

    @Override
    public  void onStop() {
        // clear() disposes every held subscription but leaves the container usable, so a later
        // onStart can add to it again.
        disposables.clear();
    }

    @Override
    public  void loadCompany() {
        // A null repository is reported by Intrinsics.throwUninitializedPropertyAccessException before get is called.
        CompanyDao repository = companyRepository;
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("companyRepository");
        }
        this.view.showCompany(repository.get());
    }

    @Override
    public  void logOut() {
        // Loading stays on until one of the two callbacks below turns it off.
        this.view.setLoading(true);
        {
            PathMileService pathMileService = service;
            if (service == null) {
                Intrinsics.throwUninitializedPropertyAccessException("service");
            }

            Function1<MessageResponse, Unit> onSuccess = new Function1<MessageResponse, Unit>() {

                @Override
                public final Unit invoke(MessageResponse it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    view.setLoading(false);
                    view.showEmptyState();
                    return Unit.INSTANCE;
                }

            };
            Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
                @Override
                public final Unit invoke(Throwable it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    view.setLoading(false);
                    view.showError("An error occurred! Please try again.");
                    return Unit.INSTANCE;
                }
            };
            // The logout request is added to disposables, so the next onStop disposes it.
            disposables.add(RxExtensionsKt.subscribeSafelyObservable(pathMileService.logOut(), onSuccess, onError));
        }
    }

    @Override
    public  void updateDriveDetection(boolean driveDetection, String resumeDetectionAt) {
        // Example: updateDriveDetection(false, null) logs "resumeDetectionAt: null", stores
        // driveDetection false with a null resume time, and sends DriveDetection(false, null) if
        // the device is connected.
        String lumpResult = "resumeDetectionAt: " + resumeDetectionAt;
        Timber.d( lumpResult);
        UserSettings settings;

        {
            UserSettingsDao repository = this.userSettingsRepository;
            if (this.userSettingsRepository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userSettingsRepository");
            }

            // get() returns the stored UserSettings object, which is changed in place and then
            // saved back below.
            settings = repository.get();
        }

        settings.setDriveDetection(driveDetection);
        settings.setResumeDetectionAt(resumeDetectionAt);
        {
            UserSettingsDao repository = this.userSettingsRepository;
            if (this.userSettingsRepository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userSettingsRepository");
            }

            // The local save always happens before the connectivity check, so the setting changes
            // on the device even when offline.
            repository.updateUserSettings(settings);
        }

        // When the device is offline, no server request is made here and nothing queues one for
        // later.
        boolean connected = ConnectivityReceiver.NetworkUtils.isConnected();
        if (connected) {
            PathMileService pathMileService = service;
            if (service == null) {
                Intrinsics.throwUninitializedPropertyAccessException("service");
            }

            // The result of this call is not added to disposables, so onStop has no effect on it.
            // Both its success and error results are ignored.
            RxExtensionsKt.enqueueSafely(pathMileService.enableDisableDriveDetection(new DriveDetection(driveDetection, resumeDetectionAt)), OnSuccessNoop.INSTANCE, OnErrorNoop.INSTANCE);
        }

    }

    /**
     * Returns the view given to the constructor.
     */
    public final PresenterView getView() {
        return this.view;
    }
}
