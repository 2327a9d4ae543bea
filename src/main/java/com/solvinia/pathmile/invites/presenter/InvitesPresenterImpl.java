/*
 * Drives the invites screen: each action sends one request through the injected PathMileService
 * and reports the outcome back to InvitesView through two callbacks, one for a response and one
 * for a failure. The constructor stores the view, has the app component fill the service field,
 * and then creates the container that every request's subscription is added to. Resend and delete
 * call showProgress before sending; role assignment does not, yet both of its callbacks call
 * hideProgress. Every callback ends by returning Unit.INSTANCE because the callbacks are Kotlin
 * functions returning Unit.
 */
package com.solvinia.pathmile.invites.presenter;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.invites.view.InvitesView;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.requestBody.AssignRoleForInviteRequest;
import com.solvinia.pathmile.network.requestBody.DeleteInviteRequest;
import com.solvinia.pathmile.network.requestBody.ResendInviteRequest;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.Unit;

public final class InvitesPresenterImpl implements InvitesPresenter{

    private final InvitesView view;

    /**
     * Public so it can be assigned from outside the class, as
     * InvitesPresenterInjector.injectService does; it stays null until injection runs, so no
     * request method may be called before it is set.
     */
    public PathMileService service;

    /**
     * Collects the subscription of every request started here, so they can be disposed together.
     */
    private final CompositeDisposable disposables;


    public InvitesPresenterImpl(InvitesView view) {
        this.view = view;
        // inject dependencies
        App.Companion.getInstance().getAppComponent().inject(this);
        // The request methods add to this container, so it must exist before any of them runs.
        this.disposables = new CompositeDisposable();
    }




    @Override
    public void resendInvite(int id) {
        view.showProgress();
        // The disposable returned by subscribeSafely is kept in disposables; the first lambda
        // handles a response and the second a failure.
        disposables.add(
                RxExtensionsKt.subscribeSafely(
                        service.resendInvite(new ResendInviteRequest(id)),
                        data -> {
                            // The message text comes from the server response, and the view hears
                            // that the resend finished before progress is hidden.
                            view.showMessage(data.getMessage());
                            view.onResendFinished();
                            view.hideProgress();
                            return Unit.INSTANCE;
                        },
                        it -> {
                            // Failure runs the same onResendFinished and hideProgress calls as
                            // success, minus the message.
                            view.onResendFinished();
                            view.hideProgress();
                            return Unit.INSTANCE;
                        }
                )
        );

    }

    @Override
    public void deleteInvite(int inviteId) {
        view.showProgress();
        disposables.add(
                RxExtensionsKt.subscribeSafely(
                        service.deleteInvite(new DeleteInviteRequest(inviteId)),
                        data -> {
                            view.hideProgress();
                            // On success the invite list is refreshed after the server's message
                            // is shown.
                            view.showMessage(data.getMessage());
                            view.refreshInvites();
                            return Unit.INSTANCE;
                        },
                        it -> {
                            view.hideProgress();
                            // A failure shows the view's own delete error, not any text from the
                            // request.
                            view.showDeleteError();
                            return Unit.INSTANCE;
                        }
                )
        );
    }

    @Override
    public void assignRoleForInvite(int inviteId, int roleId) {
        // Success passes true to notifyRoleAssigned and failure passes false; this request goes
        // through subscribeSafelyObservable rather than subscribeSafely.
        disposables.add(
                RxExtensionsKt.subscribeSafelyObservable(
                        service.invitedMembersAssignRole(new AssignRoleForInviteRequest(inviteId, roleId)),
                        it -> {
                            view.hideProgress();
                            view.notifyRoleAssigned(true);
                            return Unit.INSTANCE;
                        },
                        it -> {
                            view.hideProgress();
                            view.notifyRoleAssigned(false);
                            return Unit.INSTANCE;
                        }
                )
        );
    }

    public final InvitesView getView() {
        return view;
    }
}
