/*
 * Sends one invite request for a list of employees and passes the outcome to a ManageTeamView. The
 * constructor pulls service and gson from the app component. inviteMembers then shows loading,
 * subscribes to the service call and keeps the subscription in a CompositeDisposable, which detach
 * clears. Success shows the server message and reports completion. Failure hides loading and shows
 * retry; for HTTP errors it also shows either parsed validation errors (status 422) or a generic
 * message.
 */
package com.solvinia.pathmile.manageteam.presenter;

import com.google.gson.Gson;
import com.solvinia.pathmile.App;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.invites.ui.ManageTeamView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import model.team.invite.api.dto.EmployeeInvite;
import model.team.invite.api.dto.InviteRequest;
import model.team.invite.api.dto.ValidationError;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public final class InvitePresenterImpl implements InvitePresenter {
    private final ManageTeamView view;

    /**
     * Public so InvitePresenterInjector can set it. It stays null until the injection in the
     * constructor has run.
     */
    public PathMileService service;

    public Gson gson;

    private final CompositeDisposable disposables;

    public InvitePresenterImpl(ManageTeamView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
        // Injection must finish before inviteMembers or getGson is called, because both throw
        // while service or gson is null.
        App.Companion.getInstance().getAppComponent().inject(this);

        disposables = new CompositeDisposable();
    }

    public final ManageTeamView getView() {
        return this.view;
    }

    public final Gson getGson() {
        Gson gson = this.gson;
        if (gson == null) {
           Intrinsics.throwUninitializedPropertyAccessException("gson");
        }

        return gson;
    }

    @Override
    public void detach() {
        // clear disposes the current subscriptions but leaves the container usable, so a later
        // inviteMembers still works. A cancelled request calls neither handler.
        this.disposables.clear();
    }

    @Override
    public void inviteMembers(List<EmployeeInvite> employeesList) {
        Intrinsics.checkNotNullParameter(employeesList, "employeesList");
        this.getView().showLoading();
        InviteRequest request = new InviteRequest(employeesList);
        PathMileService service = this.service;
        if (service == null) {
            Intrinsics.throwUninitializedPropertyAccessException("service");
        }

        // On success, the message is shown before loading is hidden, and onInviteComplete runs
        // last.
        final class ResponseHandler extends Lambda implements Function1 {
            ResponseHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object data) {
                this.onResponse((MessageResponse) data);
                return Unit.INSTANCE;
            }

            public final void onResponse(MessageResponse data) {
                Intrinsics.checkNotNullParameter(data, "data");
                InvitePresenterImpl.this.getView().showMessage(data.getMessage());
                InvitePresenterImpl.this.getView().hideLoading();
                InvitePresenterImpl.this.getView().onInviteComplete();
            }
        }

        // Handles every failure. Only HTTP errors produce text; any other throwable just hides
        // loading and shows retry.
        final class ErrorHandler extends Lambda implements Function1 {
            ErrorHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object error) {
                this.invoke((Throwable) error);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable error) {
                Intrinsics.checkNotNullParameter(error, "error");
                InvitePresenterImpl.this.getView().hideLoading();
                InvitePresenterImpl.this.getView().setRetryVisible(true);
                ResponseBody body = null;
                if (error instanceof HttpException) {
                    HttpException errorResponse = (HttpException) error;
                    Response response = errorResponse.response();
                    if (response != null) {
                        body = response.errorBody();
                    }

                    int code = errorResponse.code();

                    // Only a 422 that has a body is parsed, as a JSON array of ValidationError,
                    // and an empty array shows nothing. Any other status, or a 422 without a body,
                    // gets the generic message.
                    if (body != null && code == 422) {
                        try {
                            // body.string() consumes the error body, so it can be read only once.
                            ValidationError[] validation = InvitePresenterImpl.this.getGson().fromJson(body.string(), ValidationError[].class);
                            Intrinsics.checkNotNullExpressionValue(validation, "validation");
                            if (!(validation.length == 0)) {
                                InvitePresenterImpl.this.getView().showValidationErrors(validation);
                            }
                        } catch (Exception e) {
                            // An unreadable validation body is ignored.
                        }
                    } else {
                        InvitePresenterImpl.this.getView().showMessage("An unexpected error occurred!, Please try again.");
                    }

                }
            }
        }

        // Adding the subscription lets detach cancel it if the view goes away before the response
        // arrives.
        this.disposables.add(RxExtensionsKt.subscribeSafelyObservable(service.inviteMembers(request), new ResponseHandler(), new ErrorHandler()));
    }
}
