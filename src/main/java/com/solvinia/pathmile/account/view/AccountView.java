/*
 * Screen operations the account fragment provides: two navigation exits, progress toggling,
 * snackbar messages and an updated company title.
 */
package com.solvinia.pathmile.account.view;

import com.solvinia.pathmile.network.response.company.Company;

public interface AccountView {

    void navigateToMain();

    void navigateToWalkThrough();

    void showSnackBar(String message);

    void hideProgress();

    void showProgress();

    void showCompanyName(String name, Company company);
}
