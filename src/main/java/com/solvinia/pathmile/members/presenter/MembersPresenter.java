/*
 * Member actions: dispose pending requests, read the current user, remove a member, assign a role.
 */
package com.solvinia.pathmile.members.presenter;

import com.solvinia.pathmile.network.response.User;

public interface MembersPresenter {
    void dispose();
    User getCurrentUser();
    void removeMember(int memberID);
    void assignRole(int member_id , int role_id);
}
