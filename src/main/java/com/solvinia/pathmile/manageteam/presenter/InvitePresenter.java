/*
 * Sends a batch of employee invites; detach drops pending work.
 */
package com.solvinia.pathmile.manageteam.presenter;

import java.util.List;

import model.team.invite.api.dto.EmployeeInvite;

public interface InvitePresenter {
    void inviteMembers(List<EmployeeInvite> employeeInviteList);

    void detach();
}
