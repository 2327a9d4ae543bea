/*
 * Actions the invites screen asks of its presenter, each keyed by invite id.
 */
package com.solvinia.pathmile.invites.presenter;

public interface InvitesPresenter {
    void resendInvite(int id);
    void deleteInvite(int id);
    void assignRoleForInvite(int inviteId, int roleId);
}
