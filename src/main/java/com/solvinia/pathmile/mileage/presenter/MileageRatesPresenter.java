/*
 * Connects a mileage-rates screen to the remote service. It loads rates, caches them through
 * MileageRatesDao and hands them to the view, and it sends edited rates back. The constructor has
 * the app component inject this presenter before anything else, and the contract methods rely on
 * the three public fields being set. Loads run as an Rx subscription held in a
 * CompositeDisposable, while updates go through enqueueSafely and are not tracked there. Each
 * result is handled by a small Function1 class, so the Kotlin extension helpers can call it.
 */
package com.solvinia.pathmile.mileage.presenter;

import android.os.Handler;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao2.MileageRatesDao;
import com.solvinia.pathmile.data.repository.CategoryRepositoryImpl;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.driveCategories.Category;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;
import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse;
import com.solvinia.pathmile.mileagerates.ui.MileageRatesCallback;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MileageRatesPresenter implements MileageRatesContract {

    public CategoryRepositoryImpl categoryRepository;
    public MileageRatesDao mileageRatesRepository;
    public PathMileService service;
    private final MileageRatesCallback view;
    private final CompositeDisposable disposables;

    public MileageRatesPresenter(MileageRatesCallback view) {
        this.view = view;

        // Runs before disposables is created; if the public fields are still null, any contract
        // method that uses them throws a NullPointerException.
        App.Companion.getInstance().getAppComponent().inject(this);

        disposables = new CompositeDisposable();
    }

    @Override
    public void loadMileageRates(boolean networkAllowed) {
        // showLoading runs before the request and hideLoading runs on completion, in both the
        // success and error callbacks.
        view.showLoading();

        // The subscription is kept in the composite together with any earlier ones.
        disposables.add(RxExtensionsKt.subscribeSafelyObservable(
                service.getMileageRates(),
                new MileageRatesLoadCallback(),
                new MileageRatesLoadErrorCallback()
        ));
    }

    @Override
    public void updateMileageRates(List<MileageRatesResponse> mileageRatesResponse) {
        // The list passed in is what gets cached on success, not a copy returned by the server.
        RxExtensionsKt.enqueueSafely(
                service.updateMileageRates(mileageRatesResponse),
                new MileageRatesUpdateCallback(mileageRatesResponse),
                new MileageRatesUpdateErrorCallback()
        );
    }

    @Override
    public List<SubCategoriesItem> getSubCategories() {
        return categoryRepository.getSubCategories();
    }

    public final MileageRatesDao getMileageRatesRepository() {
        return mileageRatesRepository;
    }

    public final MileageRatesCallback getView() {
        return view;
    }

    @Override
    public List<Category> getCategories() {
        return categoryRepository.getCategories();
    }

    /**
     * super(1) gives the Kotlin Lambda base an arity of one; invoke forwards to onLoaded and
     * returns Unit.INSTANCE, as Function1 requires.
     */
    private final class MileageRatesLoadCallback extends Lambda<Unit> implements Function1<List<MileageRatesResponse>, Unit> {

        MileageRatesLoadCallback() {
            super(1);
        }

        /**
         * Order: hide the spinner, cache the rates locally, then hand the same list to the view.
         */
        public void onLoaded(List<MileageRatesResponse> mileageRates) {
            view.hideLoading();
            mileageRatesRepository.insertMileageRates(mileageRates);
            view.onRatesLoaded(mileageRates);
        }

        @Override
        public Unit invoke(List<MileageRatesResponse> mileageRatesResponses) {
            onLoaded(mileageRatesResponses);
            return Unit.INSTANCE;
        }
    }

    private final class MileageRatesLoadErrorCallback extends Lambda<Unit> implements Function1<Throwable, Unit> {

        MileageRatesLoadErrorCallback() {
            super(1);
        }

        @Override
        public Unit invoke(
                Throwable it
        ) {
            // Nothing else happens on error: no cache write and no view message.
            view.hideLoading();
            return Unit.INSTANCE;
        }
    }

    private final class MileageRatesUpdateCallback extends Lambda<Unit> implements Function1<MessageResponse, Unit> {

        /**
         * The list sent to the server, kept so that the success path caches exactly what was sent.
         */
        private final List<MileageRatesResponse> mileageRatesResponse;

        MileageRatesUpdateCallback(List<MileageRatesResponse> mileageRatesResponse) {
            super(1);
            this.mileageRatesResponse = mileageRatesResponse;
        }

        public void onUpdated(MessageResponse it) {
            // new Handler() binds to the calling thread's Looper, so this callback must run on a
            // thread that has one; the runnable fires 500 ms later.
            Handler handler = new Handler();
            handler.postDelayed(LoadingStateRunnable.INSTANCE, 500L);

            // Local storage is updated only after the server has accepted the update.
            mileageRatesRepository.insertMileageRates(mileageRatesResponse);

            view.showError();
        }

        @Override
        public Unit invoke(MessageResponse messageResponse) {
            onUpdated(messageResponse);
            return Unit.INSTANCE;
        }
    }

    private final class MileageRatesUpdateErrorCallback extends Lambda<Unit> implements Function1<Throwable, Unit> {

        MileageRatesUpdateErrorCallback() {
            super(1);
        }

        @Override
        public Unit invoke(
                Throwable it
        ) {
            // A failed update calls view.showEmpty() and leaves the local cache unchanged.
            view.showEmpty();
            return Unit.INSTANCE;
        }
    }
}
