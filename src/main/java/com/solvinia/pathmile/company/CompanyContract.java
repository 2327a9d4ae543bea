/*
 * Declares the company-account operations: reading the stored company and user, renaming the
 * company, switching to personal or deactivating with a password, and releasing pending work.
 */
package com.solvinia.pathmile.company;

import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.network.response.company.Company;

import org.jetbrains.annotations.NotNull;

public interface CompanyContract {

     Company getCompany();

     void changeCompanyName(@NotNull Company oldCompany, @NotNull String companyName);

     User getUser();

     void switchToPersonalAccount(@NotNull String password);

     void deactivateCompanyAccount(@NotNull String password);

    void dispose();
}
