/*
 * Presenter that runs the transfer-ownership network calls through the injected service and
 * reports each outcome back to the view. Every subscription goes into one CompositeDisposable, so
 * dispose() cancels whatever is still pending. The expected order is loadAdmins to fill the list,
 * then verifyOldPassword, whose success calls the view's onPasswordVerified(true), which in turn
 * calls transferOwnership. Failures hide progress and show a generic snackbar, except a 422
 * password check, whose server message is shown instead.
 */
package com.solvinia.pathmile.transferownership.presenter;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.requestBody.CheckOldPasswordRequest;
import com.solvinia.pathmile.network.requestBody.TransferOwnershipRequest;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.manageTeam.GetAllMembersResponse;
import com.solvinia.pathmile.transferownership.view.TransferOwnershipView;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

public final class TransferPresenterImpl implements TransferPresenter {
    /**
     * Public so PresenterServiceInjector can assign it; as a plain field it stays null until
     * something sets it.
     */
    public PathMileService service;

    private final TransferOwnershipView view;
    /**
     * Holds every request subscription; once disposed, anything added later is disposed at once,
     * so the presenter cannot be reused after dispose().
     */
    private final CompositeDisposable disposables;

    public TransferPresenterImpl(TransferOwnershipView view) {
        this.view = view;
        // Asks the app-wide component to fill injected fields such as service; this must happen
        // before any request method runs.
        App.Companion.getInstance().getAppComponent().inject(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public void transferOwnership(int id) {
        // Success hides progress, shows the server message as a toast and closes the screen;
        // failure re-enables the transfer button so the user can retry.
        disposables.add(RxExtensionsKt.subscribeSafely(service.transferOwnership(
                new TransferOwnershipRequest(id)),
                new Function1<MessageResponse, Unit>() {

                    @Override
                    public Unit invoke(MessageResponse data) {
                        view.hideProgress();
                        view.showToast(data.getMessage());
                        view.closeScreen();
                        return Unit.INSTANCE;
                    }
                }, new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable it) {
                        view.hideProgress();
                        view.enableTransferButton();
                        view.showSnackBar("An unexpected error occurred!, Please try again.");
                        return Unit.INSTANCE;
                    }
                }));
    }

    @Override
    public void loadAdmins(final Function1<? super List<GetAllMembersResponse>, Unit> allAdmins) {
        // On failure the progress bar is hidden and the user is told to try again.
        disposables.add(RxExtensionsKt.subscribeSafely(service.getAllAdmins(),
                new Function1<List<GetAllMembersResponse>, Unit>() {
                    @Override
                    public Unit invoke(final List<GetAllMembersResponse> admins) {
                        view.hideProgress();
                        // Progress is hidden before the list is handed over, so the callback finds
                        // the screen already out of its loading state.
                        allAdmins.invoke(admins);
                        return Unit.INSTANCE;
                    }
                },
                new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable it) {
                        view.hideProgress();
                        view.showSnackBar("An unexpected error occurred!, Please try again.");
                        return Unit.INSTANCE;
                    }
                }));
    }

    @Override
    public void verifyOldPassword(String password) {
        // On success progress stays visible: the view then starts transferOwnership, whose
        // callbacks hide it, so one spinner covers both requests.
        view.showProgress();
        disposables.add(RxExtensionsKt.subscribeSafely(service.checkOldPassword(
                new CheckOldPasswordRequest(password)), new Function1<MessageResponse, Unit>() {

                    @Override
                    public Unit invoke(MessageResponse it) {
                        view.onPasswordVerified(true);
                        return Unit.INSTANCE;
                    }
                }, new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable error) {
                        // These two steps run for every failure, so the button is usable again
                        // whichever branch follows.
                        view.hideProgress();
                        view.enableTransferButton();
                        if (error instanceof HttpException) {
                            HttpException httpException = (HttpException) error;

                            ResponseBody errorBody = null;
                            // response() can be null; errorBody then stays null and the generic
                            // message is shown.
                            Response<?> response = httpException.response();
                            if (response != null) {
                                errorBody = response.errorBody();
                            }

                            int statusCode = httpException.code();

                            // A 422 response carries the reason in its error body
                            if (errorBody != null && statusCode == 422) {
                                try {
                                    // string() consumes the body, and the JSON must hold an error
                                    // object; for example {"error":{"message":"Wrong password"}}
                                    // puts Wrong password in the snackbar.
                                    String errorString = errorBody.string();
                                    JSONObject jObjError = new JSONObject(errorString)
                                            .getJSONObject("error");

                                    // Runs before message is read, so if that key is missing the
                                    // view has already been told the check failed when the
                                    // exception escapes.
                                    view.onPasswordVerified(false);
                                    view.showSnackBar(jObjError.get("message").toString());
                                } catch (IOException | JSONException e) {
                                    // A body that cannot be read or parsed is rethrown unchecked
                                    // from the error callback instead of being shown; the throw
                                    // keyword only ends the branch, because sneakyThrow throws by
                                    // itself.
                                    throw TransferPresenterImpl.<RuntimeException>sneakyThrow(e);
                                }

                            } else
                                view.showSnackBar("An unexpected error occurred!, Please try again.");
                        } else
                            view.showSnackBar("An unexpected error occurred!, Please try again.");
                        return Unit.INSTANCE;
                    }
                }));
    }

    /**
     * Cancels the requests still running, so no late result reaches a screen that has gone.
     */
    @Override
    public void dispose() {
        disposables.dispose();
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no check happens and the original exception
        // object propagates; callers set T to RuntimeException, so they need no throws clause.
        throw (T) thrown;
    }

}
