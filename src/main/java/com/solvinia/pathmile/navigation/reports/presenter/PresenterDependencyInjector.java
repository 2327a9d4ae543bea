/*
 * Static setters that assign the company and user DAOs to a ReportsPresenter's public fields; the
 * presenter reads both inside its network callbacks, so they must be set before those callbacks
 * run.
 */
package com.solvinia.pathmile.navigation.reports.presenter;

import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.UserDao;

public final class PresenterDependencyInjector {
   public static final void injectCompanyRepository(ReportsPresenter instance, CompanyDao companyRepository) {
      instance.companyRepository = companyRepository;
   }

   public static final void injectUserRepository(ReportsPresenter instance, UserDao userRepository) {
      instance.userRepository = userRepository;
   }
}
