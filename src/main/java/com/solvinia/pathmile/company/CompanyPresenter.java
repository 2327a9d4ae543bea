/*
 * Runs the company-account actions for an AccountView. Each action shows progress, sends one
 * request through PathMileService, and on success updates local storage or preferences before
 * telling the view what to show or where to go. Dependencies are field-injected from the app
 * component inside the constructor. Every subscription goes into one CompositeDisposable, so
 * dispose() cancels any that are still pending. Rename failures show a fixed message, while switch
 * and deactivate failures show the server's error message only when an HTTP error body carries
 * one.
 */
package com.solvinia.pathmile.company;

import com.google.gson.Gson;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.account.view.AccountView;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.DrivingStatusDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.location.geofencing.LocationFenceManager;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.requestBody.DeactivateAccount;
import com.solvinia.pathmile.network.requestBody.UpdateNameRequest;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.network.response.company.Company;
import com.solvinia.pathmile.network.errorResponse.validation.EmailValidationResponse;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.util.KeyboardHelper;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.HttpException;
import retrofit2.Response;

public final class CompanyPresenter implements CompanyContract {

  @Inject
  public @NotNull
  PathMileService service;

  @Inject
  public Gson gson;

  @Inject
  public @NotNull
  CompanyDao companyRepository;

  @Inject
  public @NotNull
  UserDao userRepository;

  @Inject
  public @NotNull
  DrivingStatusDao pathMileRepository;

  @Inject
  public @NotNull
  LocationFenceManager geoFenceRepository;

  /**
   * Holds every request subscription; once disposed, anything added later is disposed at once by
   * RxJava, so an action called after dispose() never delivers its callbacks.
   */
  private final CompositeDisposable disposables;

  /**
   * Receives every progress, message and navigation call made by the callbacks below.
   */
  private final @NotNull
  AccountView view;

  @Override
  public void dispose(){
    // Cancels all pending requests so none of their callbacks reach the view afterwards; the
    // composite cannot be reused.
    this.disposables.dispose();
  }

  @Override
  public Company getCompany() {
    return this.companyRepository.get();
  }

  @Override
  public void changeCompanyName(@NotNull final Company oldCompany, @NotNull final String companyName) {

    // Progress is hidden in both the success and the error callback of this request.
    view.showProgress();
    // Observe onSuccess.
    Function1 changeNameSuccess = new Function1() {
      public void onSuccess(@NotNull MessageResponse data) {

        view.hideProgress();
        view.showSnackBar(data.getMessage());

        // Builds the updated company from the old one and the new name, then stores it before
        // updating the view, so a later getCompany() returns the renamed company.
        Company updatedCompany = oldCompany.changeCompanyName(companyName, oldCompany);

        companyRepository.insertCompany(updatedCompany);

        view.showCompanyName(companyName,updatedCompany);
      }

      @Override
      public Object invoke(Object o) {
        onSuccess((MessageResponse) o);
        return Unit.INSTANCE;
      }
    };

    // Observe onError.
    Function1 changeNameError = new Function1() {
      @Override
      public Object invoke(Object o) {
        // Casts and forwards to the typed overload below; the Throwable itself is never inspected,
        // so every failure shows the same message.
        invoke((Throwable) o);
        return Unit.INSTANCE;
      }

      public final void invoke(@NotNull Throwable it) {
        view.hideProgress();
        view.showSnackBar("An unexpected error occurred! Please try again.");
      }
    };
    // The request body carries only the new name; oldCompany is kept by the success callback for
    // the local update.
    disposables.add(RxExtensionsKt.subscribeSafely(service.changeCompanyName(new UpdateNameRequest(companyName)), changeNameSuccess, changeNameError));

  }

  @Override
  public User getUser() {
    return this.userRepository.getUser();
  }

  @Override
  public void switchToPersonalAccount(@NotNull String password) {
    view.showProgress();

    // Observe onSuccess.
    Function1 switchAccountSuccess = new Function1() {
      public void onSuccess(@NotNull MessageResponse it) {
        // Fails fast if the callback receives a null response instead of passing it on.
        Intrinsics.checkNotNullParameter(it,"it");
          // Clears all stored companies and rewrites the owner flag and role before navigating, so
          // the stored state no longer holds a company when the main screen opens.
          companyRepository.deleteAllCompanies();
          AppPreferences.INSTANCE.setIsOwner(true);
          AppPreferences.INSTANCE.setLoggedUserRole(1);
        view.navigateToMain();

      }

      @Override
      public Object invoke(Object o) {
        onSuccess((MessageResponse) o);
        return Unit.INSTANCE;
      }
    };

    // Observe onError.
    Function1 switchAccountError = new Function1() {
      @Override
      public Object invoke(Object o) {
        invoke((Throwable) o);
        return Unit.INSTANCE;
      }

      // Only an HttpException with an error body produces a message: the body is parsed as
      // EmailValidationResponse and its error message is shown if one is present. Any other
      // throwable, or a body without an error, leaves the screen with progress hidden and no
      // message.
      public final void invoke(@NotNull Throwable error) {
        Intrinsics.checkNotNullParameter(error,"error");
        view.hideProgress();
        try {
          if (error instanceof HttpException) {
            Response<?> retrofitResponse = ((HttpException) error).response();
            ResponseBody responseBody = retrofitResponse != null ? retrofitResponse.errorBody() : null;
            if (responseBody != null) {
              // string() consumes the body, so it can be read only once; an I/O or JSON failure
              // here lands in the catch below and shows the generic message.
              String errorBody = responseBody.string();
              EmailValidationResponse errorResponse = gson.fromJson(errorBody, EmailValidationResponse.class);
              if (errorResponse.getError() != null) {
                view.showSnackBar(errorResponse.getError().getMessage());
              }
            }

          }
        } catch (Exception ex) {
          view.showSnackBar("An unexpected error occurred! Please try again.");
        }
      }
    };

    // Sends the same DeactivateAccount body as deactivation; only the endpoint called differs.
    disposables.add(RxExtensionsKt.subscribeSafely(service.switchToPersonalAccount(new DeactivateAccount(password)), switchAccountSuccess, switchAccountError));
  }

  @Override
  public void deactivateCompanyAccount(@NotNull String password) {
    view.showProgress();

    // Observe onSuccess.
    Function1 onDeactivateSuccess = new Function1() {
      public void onSuccess(@NotNull MessageResponse it) {
        Intrinsics.checkNotNullParameter(it,"it");

        // Tears down the session before leaving for the walkthrough: local data through logOut,
        // the rounding helper, every geofence (whose result is ignored through
        // NoOpBooleanCallback), and finally the saved token.
        pathMileRepository.logOut();
        KeyboardHelper.NumberRounder.reset();
        geoFenceRepository.removeGeofences(NoOpBooleanCallback.INSTANCE);
        AppPreferences.INSTANCE.setToken("");

        view.navigateToWalkThrough();
      }

      @Override
      public Object invoke(Object o) {
        onSuccess((MessageResponse) o);
        return Unit.INSTANCE;
      }
    };

    // Observe onError.
    Function1 onDeactivateError = new Function1() {
      @Override
      public Object invoke(Object o) {
        invoke((Throwable) o);
        return Unit.INSTANCE;
      }

      // Same error handling as in switchToPersonalAccount: a message appears only when an HTTP
      // error body parses into an error, and a parsing failure shows the generic text.
      public final void invoke(@NotNull Throwable error) {
        Intrinsics.checkNotNullParameter(error,"error");
        view.hideProgress();
        try {
          if (error instanceof HttpException) {
            Response<?> retrofitResponse = ((HttpException) error).response();
            ResponseBody responseBody = retrofitResponse != null ? retrofitResponse.errorBody() : null;
            if (responseBody != null) {
              String errorBody = responseBody.string();
              EmailValidationResponse errorResponse = gson.fromJson(errorBody, EmailValidationResponse.class);
              if (errorResponse.getError() != null) {
                view.showSnackBar(errorResponse.getError().getMessage());
              }
            }

          }
        } catch (Exception ex) {
          view.showSnackBar("An unexpected error occurred! Please try again.");
        }
      }
    };

    disposables.add(RxExtensionsKt.subscribeSafely(service.deactivateCompanyAccount(new DeactivateAccount(password)), onDeactivateSuccess, onDeactivateError));
  }

  /**
   * Expose the injected dependencies; PresenterInjector writes these same public fields directly.
   */
  public final CompanyDao getCompanyRepository() {
    return this.companyRepository;
  }

  public final LocationFenceManager getGeoFenceRepository() {
    return this.geoFenceRepository;
  }

  public final Gson getGson() {
    return this.gson;
  }

  public final DrivingStatusDao getPathMileRepository() {
    return this.pathMileRepository;
  }

  @NotNull
  public final AccountView getView() {
    return this.view;
  }

  public CompanyPresenter(@NotNull AccountView view) {
    super();
    this.view = view;

    // Injection runs before the disposable is created and before any action can run, because every
    // action reads the injected fields.
    App.Companion.getAppComponent().getComponent().inject(this);
    this.disposables = new CompositeDisposable();
  }
}
