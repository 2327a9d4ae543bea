/*
 * Callbacks through which an invite presenter shows loading, messages, retry state, completion and
 * validation errors.
 */
package com.solvinia.pathmile.invites.ui;

import model.team.invite.api.dto.ValidationError;

public interface ManageTeamView {
    void showLoading();
    void hideLoading();

    void showMessage(String message);

    void onInviteComplete();

    void setRetryVisible(boolean visible);

    void showValidationErrors(ValidationError[] errors);
}
