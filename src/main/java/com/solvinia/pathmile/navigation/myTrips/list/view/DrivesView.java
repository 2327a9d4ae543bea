/*
 * Callbacks a drives screen implements so its logic can show drive lists for a month or a company,
 * error and empty states, month titles, hidden progress and per-drive actions.
 */
package com.solvinia.pathmile.navigation.myTrips.list.view;

import com.solvinia.pathmile.network.response.company.Company;
import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.drive.DrivesResponse;

public interface DrivesView {
    void showError(Object message);

    void showEmpty();

    void showDrives(DrivesResponse response);

    void showDrivesForCompany(DrivesResponse response, String monthyear, Company company);

    void hideProgress();

    void showMonthTitle(int position);

    void onDriveAction(Drive drive, int position, int status, Integer assignedCompanyId);
}
