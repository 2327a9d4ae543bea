/*
 * Backs the manage-team screen: it loads all members, removes a member and deletes an invite, each
 * by one PathMileService request, and passes the results to ManageTeamView. Every request calls
 * view.hideLoading before it is sent and view.showLoading in both of its callbacks. Remove and
 * delete also take the list position of the affected row, which is never sent to the server and
 * only reaches the view from their callbacks. The constructor injects service and userRepository
 * before creating the disposable container that dispose clears.
 */
package com.solvinia.pathmile.team.presenter;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.requestBody.DeleteInviteRequest;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.network.response.company.CompanyModel;
import com.solvinia.pathmile.team.view.ManageTeamView;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.Unit;

public final class TeamPresenterImpl implements TeamPresenter {

    private final ManageTeamView view;

    public PathMileService service;

    public UserDao userRepository;

    private final CompositeDisposable disposables;


    public TeamPresenterImpl(ManageTeamView view) {
        this.view = view;
        // inject dependencies
        App.Companion.getInstance().getAppComponent().inject(this);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void dispose() {
        // Clearing rather than disposing keeps the container usable for later requests.
        disposables.clear();
    }



    @Override
    public User getCurrentUser() {
        return userRepository.getUser();
    }

    @Override
    public void loadMembers() {
        view.hideLoading();
        // The loaded members value is handed straight to showMembers; a failure only calls
        // showLoading.
        disposables.add(
                RxExtensionsKt.subscribeSafely(
                        service.getAllMembers(),
                        it -> {
                            view.showMembers(it);
                            view.showLoading();
                            return Unit.INSTANCE;
                        },
                        it -> {
                            view.showLoading();
                            return Unit.INSTANCE;
                        }
                )
        );
    }

    @Override
    public void removeMember(int memberId, int position) {
        view.hideLoading();
        // The position argument is not sent with the request; only the callbacks below capture it.
        disposables.add(
                RxExtensionsKt.subscribeSafelyObservable(
                        service.removeUserFromCompany(new CompanyModel.RemoveUserFromCompany(memberId)),
                        it -> {
                            // Success calls showError with the row position, while failure only
                            // calls showLoading.
                            view.showLoading();
                            view.showError(position);
                            return Unit.INSTANCE;
                        },
                        it -> {
                            view.showLoading();
                            return Unit.INSTANCE;
                        }
                )
        );
    }

    @Override
    public void deleteInvite(int inviteId, int position) {
        view.hideLoading();
        // This request uses subscribeSafely, while removeMember uses subscribeSafelyObservable.
        disposables.add(
                RxExtensionsKt.subscribeSafely(
                        service.deleteInvite(new DeleteInviteRequest(inviteId)),
                        it -> {
                            // Success calls showError(position) and failure calls
                            // showMessage(position); both receive the same row position.
                            view.showLoading();
                            view.showError(position);
                            return Unit.INSTANCE;
                        },
                        it -> {
                            view.showLoading();
                            view.showMessage(position);
                            return Unit.INSTANCE;
                        }
                )
        );
    }

    public final ManageTeamView getView() {
        return view;
    }
}
