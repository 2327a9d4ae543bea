/*
 * Handles member actions: removing a member from the company and assigning a role, each by one
 * PathMileService request whose result is passed to MembersView. The constructor stores the view,
 * lets the app component fill service and userRepository, then creates the container that every
 * subscription is added to. getCurrentUser reads from the user DAO rather than the network.
 * dispose clears that container, disposing any pending request so its callbacks no longer reach
 * the view.
 */
package com.solvinia.pathmile.members.presenter;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.extensions.RxExtensionsKt;
import com.solvinia.pathmile.manageteam.employeeprofile.ui.MembersView;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.requestBody.AssignRoleForMemberRequest;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.network.response.company.CompanyModel;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.Unit;

public final class MembersPresenterImpl implements MembersPresenter{

    private final MembersView view;

    public PathMileService service;

    /**
     * Local user store that getCurrentUser reads; it must be injected before that call.
     */
    public UserDao userRepository;

    private final CompositeDisposable disposables;


    public MembersPresenterImpl(MembersView view) {
        this.view = view;
        // inject dependencies
        App.Companion.getInstance().getAppComponent().inject(this);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void dispose() {
        // clear, unlike dispose, leaves the container usable, so later removeMember or assignRole
        // calls can still register their subscriptions.
        disposables.clear();
    }



    @Override
    public User getCurrentUser() {
        return userRepository.getUser();
    }

    @Override
    public void removeMember(int memberId) {
        view.showProgress();
        // The member id is wrapped in CompanyModel.RemoveUserFromCompany; on success the list is
        // refreshed and no message is shown.
        disposables.add(
                RxExtensionsKt.subscribeSafelyObservable(
                        service.removeUserFromCompany(new CompanyModel.RemoveUserFromCompany(memberId)),
                        it -> {
                            view.hideProgress();
                            view.refreshMembers();
                            return Unit.INSTANCE;
                        },
                        it -> {
                            view.hideProgress();
                            // The failure text is a fixed string, not taken from the error.
                            view.showMessage("An unexpected error occurred!, Please try again.");
                            return Unit.INSTANCE;
                        }
                )
        );
    }

    @Override
    public void assignRole(int member_id, int role_id) {
        // No showProgress call precedes this request, though both outcomes call hideProgress;
        // success passes true to notifyRoleAssigned and failure false.
        disposables.add(
                RxExtensionsKt.subscribeSafelyObservable(
                        service.assignRoleForMember(new AssignRoleForMemberRequest(member_id, role_id)),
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

    public final MembersView getView() {
        return view;
    }
}
