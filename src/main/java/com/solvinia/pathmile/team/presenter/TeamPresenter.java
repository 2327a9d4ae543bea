/*
 * Team screen actions; removal and invite deletion also take a row position for the view's
 * callbacks.
 */
package com.solvinia.pathmile.team.presenter;

import com.solvinia.pathmile.network.response.User;

public interface TeamPresenter {
    void dispose();
    User getCurrentUser();
    void loadMembers();
    void removeMember(int memberId, int position);
    void deleteInvite(int inviteId, int position);
}
