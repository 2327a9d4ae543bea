/*
 * Loads a month of drives through PathMileService and passes them to a TripsView. It also
 * categorises single drives through IDriveRepository and forwards event-bus events to the view.
 * The constructor fills the collaborator fields from the app component, and start subscribes to
 * events. Load and categorise subscriptions gather in one CompositeDisposable that stop clears.
 * selectedCategoryId is shared state: categoriseDrive lowers it, clearCategory resets it, and it
 * is sent both as the filter of category loads and inside each categorise request.
 */
package com.solvinia.pathmile.navigation.myTrips.categorise;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.MileageRatesDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.navigation.myTrips.business.TripsView;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.ICategoryRepository;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;
import com.solvinia.pathmile.network.model.CategoriseDrive;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.drive.DrivesResponse;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;
import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import retrofit2.HttpException;

public final class TripsPresenterImpl implements TripsPresenter {
	private final TripsView view;
	public PathMileService service;
	public IDriveRepository driveRepository;
	public CompanyDao companyRepository;
	public SubCategoryDao categoryRepository;
	public ICategoryRepository networkCategoryRepository;
	public MileageRatesDao mileageRatesRepository;
	/**
	 * Null at first and after clearCategory; otherwise it holds the smallest selectedId passed to
	 * categoriseDrive since then.
	 */
	private Integer selectedCategoryId;
	/**
	 * Clearing it in stop disposes every held subscription, and the container stays usable for
	 * later adds.
	 */
	private final CompositeDisposable disposables;
	private Disposable eventDisposable;
	/**
	 * The latest load subscription is kept so the next load can remove it, which also disposes it
	 * while it is still held.
	 */
	private Disposable loadDisposable;

	@Override
	public void start() {
		// Events are observed on Schedulers.io() and delivered on the main thread before reaching the
		// view; stop disposes this subscription.
		eventDisposable = App.Companion.getInstance().getEventBus().getEvents().subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() ).subscribe( new Consumer<Object>() {
			@Override
			public final void accept( Object event ) {
				TripsView view = TripsPresenterImpl.this.getView();
				view.onEvent( event );
			}
		} );
	}

	@Override
	public void stop() {
		// The event subscription is not in disposables, so stop disposes it separately; clearing
		// disposables then cancels pending loads and categorise requests.
		Disposable disposable = this.eventDisposable;
		if ( disposable != null ) {
			disposable.dispose();
		}

		this.disposables.clear();
	}

	@Override
	public void loadDrivesForCategory( String date, int categoryId ) {
		// Each load first drops any earlier load still in flight, so only the latest load can reach the
		// view.
		if ( loadDisposable != null ) {
			disposables.remove( loadDisposable );
		}

		final class DrivesLoadedObserver extends Lambda implements Function1 {
			public final void onDrives( DrivesResponse data ) {
				TripsPresenterImpl.this.getView().showDrives( data );
			}

			@Override
			public Object invoke( Object o ) {
				this.onDrives( (DrivesResponse) o );
				return Unit.INSTANCE;
			}

			/**
			 * Lambda is given arity 1, matching the single argument that invoke receives; invoke
			 * casts the raw value and returns Unit.
			 */
			DrivesLoadedObserver() {
				super( 1 );
			}
		}

		final class DrivesLoadErrorObserver extends Lambda implements Function1 {
			@Override
			public Object invoke( Object o ) {
				this.invoke( (Throwable) o );
				return Unit.INSTANCE;
			}

			public final void invoke( Throwable it ) {
				TripsPresenterImpl.this.getView().onError();
			}

			DrivesLoadErrorObserver() {
				super( 1 );
			}
		}

		// The request sends the date, the fixed value 2, the categoryId argument and the current
		// selectedCategoryId as its filter. Results go to showDrives and failures to onError.
		disposables.add( loadDisposable = RxExtensionsKt
							   .subscribeSafelyObservable( service.getDrivesByMonthAndCategory( date, 2, categoryId, this.selectedCategoryId ),
														   new DrivesLoadedObserver(),
														   new DrivesLoadErrorObserver() ) );
	}

	@Override
	public void loadDrivesForMonth( String date, int categoryId ) {
		// Same replacement rule as in loadDrivesForCategory.
		if ( loadDisposable != null ) {
			disposables.remove( loadDisposable );
		}

		final class DrivesByDateLoadedObserver extends Lambda implements Function1 {
			public final void onDrives( DrivesResponse data ) {
				// The company is read from CompanyDao when the response arrives, not when the load
				// starts.
				TripsPresenterImpl.this.getView().showDrivesForDate( data, date, TripsPresenterImpl.this.getCompany().get() );
			}

			@Override
			public Object invoke( Object o ) {
				this.onDrives( (DrivesResponse) o );
				return Unit.INSTANCE;
			}

			DrivesByDateLoadedObserver() {
				super( 1 );
			}
		}

		final class DrivesByDateErrorObserver extends Lambda implements Function1 {
			@Override
			public Object invoke( Object o ) {
				this.invoke( (Throwable) o );
				return Unit.INSTANCE;
			}

			public final void invoke( Throwable it ) {
				TripsPresenterImpl.this.getView().onError();
			}

			DrivesByDateErrorObserver() {
				super( 1 );
			}
		}

		// Same request as loadDrivesForCategory but with a null filter, so selectedCategoryId is
		// not applied; the captured date is handed back with the results.
		disposables.add( loadDisposable = RxExtensionsKt
							   .subscribeSafelyObservable( service.getDrivesByMonthAndCategory( date, 2, categoryId, null ),
														   new DrivesByDateLoadedObserver(),
														   new DrivesByDateErrorObserver() ) );
	}

	@Override
	public void clearCategory() {
		// After this, the next category load sends no filter, and the next categoriseDrive starts
		// the minimum again from its own selectedId.
		selectedCategoryId = null;
	}

	@Override
	public void categoriseDrive(Drive drive, int position, int categoryId,
			Integer subCategoryId, int selectedId) {
		// Keep the smallest selected id and refresh the list whenever it changes
		if (selectedCategoryId == null) {
			selectedCategoryId = selectedId;
			view.refreshList();
		} else {
            // Example: with 5 stored, a selectedId of 3 replaces it and refreshes the list; 7, or
            // another 5, leaves 5 and does not refresh.
            Integer selected = selectedCategoryId;
            if (selectedId < selected) {
				selectedCategoryId = selectedId;
				view.refreshList();
			}
		}
		// The request carries the drive id, the chosen category and subcategory, and the already
		// updated selectedCategoryId. No schedulers are set here, so threading follows what
		// categoriseDrive returns.
		disposables.add(driveRepository.categoriseDrive(
				new CategoriseDrive(drive.getDriveId(), categoryId, subCategoryId, selectedCategoryId)).subscribe(new Consumer<MessageResponse>() {
			@Override

			public final void accept(MessageResponse response) {
				// Success reports the same position so the view can update that row, together with
				// the company read at this moment.
				view.onDriveCategorised(drive, position, categoryId, subCategoryId,
						getCompany().get());
			}
		}, new Consumer<Throwable>() {
			@Override

			public final void accept(Throwable throwable) {
				// Every failure notifies the view, but only HttpException failures are recorded in
				// Crashlytics.
				view.onCategoriseError(position);
				if (throwable instanceof HttpException) {
					FirebaseCrashlytics.getInstance().recordException(throwable);
				}

			}
		}));
	}

	public final CompanyDao getCompany() {
		return this.companyRepository;
	}

	@Override
	public List<MileageRatesResponse> getMileageRates() {
		// Returns the DAO's list directly, on the calling thread.
		return this.mileageRatesRepository.getMileageRates();
	}

	public final TripsView getView() {
		return this.view;
	}

	public TripsPresenterImpl( TripsView view ) {
		this.view = view;
		// The public collaborator fields stay null until this injection returns.
		App.Companion.getInstance().getAppComponent().inject( this );
		this.disposables = new CompositeDisposable();
	}

	@Override
	public void insertSubcategory(SubCategoriesItem subcategory) {
		// Sent through the network repository, which stores the server's answer locally.
		this.networkCategoryRepository.insert(subcategory, this.categoryRepository);
	}
}
