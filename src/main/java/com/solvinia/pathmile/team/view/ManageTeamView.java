/*
 * Callbacks a team-management screen exposes: loading state, the member list, and int-valued error
 * and info messages.
 */
package com.solvinia.pathmile.team.view;

import com.solvinia.pathmile.network.response.manageTeam.GetAllMembersResponse;

import java.util.List;

public interface ManageTeamView {
    void showLoading();

    void hideLoading();

    void showMembers(List<GetAllMembersResponse> members);

    void showError(int message);

    void showMessage(int message);
}
