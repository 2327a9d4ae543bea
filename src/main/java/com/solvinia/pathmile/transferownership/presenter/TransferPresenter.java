/*
 * Contract the transfer-ownership screen calls: load admins into a callback, verify the password,
 * transfer ownership to a user id, then dispose pending requests.
 */
package com.solvinia.pathmile.transferownership.presenter;

import com.solvinia.pathmile.network.response.manageTeam.GetAllMembersResponse;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface TransferPresenter {
    void transferOwnership(int id);
    void verifyOldPassword(String password);
    void loadAdmins(Function1<? super List<GetAllMembersResponse>, Unit> allAdmins);
    void dispose();
}
