/*
 * Callbacks the invites presenter uses to report progress, results and messages back to the
 * screen.
 */
package com.solvinia.pathmile.invites.view;

public interface InvitesView {
    void hideProgress();

    void showProgress();
    void showMessage(String message);
    void refreshInvites();
    void notifyRoleAssigned(boolean successful);
    void onResendFinished();
    void showDeleteError();
}
