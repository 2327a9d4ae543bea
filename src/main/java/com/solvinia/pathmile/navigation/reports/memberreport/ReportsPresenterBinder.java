package com.solvinia.pathmile.navigation.reports.memberreport;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;

/**
 * Sets the injected dependencies on a {@link ReportsPresenter}.
 */
public final class ReportsPresenterBinder {

  /**
   * Each method only assigns one field, so calling it again replaces the earlier value; the
   * presenter sees nothing until these have run.
   */
  public static void injectCategoryRepository(ReportsPresenter presenter, SubCategoryDao categoryRepository) {
    presenter.categoryRepository = categoryRepository;
  }

  /**
   * Takes the interface type, so any IDriveRepository implementation can be supplied.
   */
  public static void injectDriveRepository(ReportsPresenter presenter, IDriveRepository driveRepository) {
    presenter.driveRepository = driveRepository;
  }

  public static void injectAnalytics(ReportsPresenter presenter, FirebaseAnalytics analytics) {
    presenter.analytics = analytics;
  }

  public static void injectPathMileService(ReportsPresenter presenter, PathMileService pathMileService) {
    presenter.pathMileService = pathMileService;
  }

  public static void injectUserSettingsRepository(ReportsPresenter presenter, UserSettingsDao userSettingsRepository) {
    presenter.userSettingsRepository = userSettingsRepository;
  }

  public static void injectUserRegionsRepository(ReportsPresenter presenter, UserRegionsDao userRegionsRepository) {
    presenter.userRegionsRepository = userRegionsRepository;
  }

}
