/*
 * Hands each dependency of a MemberReportFragment to it by writing straight into that fragment's
 * fields, with one static method per dependency. The fields must be visible from this package. The
 * methods only assign, so nothing checks for null or for a second call.
 */
package com.solvinia.pathmile.navigation.reports.memberreport;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IDriveRepository;

/**
 * Sets the injected dependencies on a {@link MemberReportFragment}.
 */
public final class ReportsPresenterBinder {

  public static void injectCategoryRepository(MemberReportFragment presenter, SubCategoryDao categoryRepository) {
    presenter.categoryRepository = categoryRepository;
  }

  public static void injectDriveRepository(MemberReportFragment presenter, IDriveRepository driveRepository) {
    presenter.driveRepository = driveRepository;
  }

  public static void injectAnalytics(MemberReportFragment presenter, FirebaseAnalytics analytics) {
    // The analytics object goes into the field named mFirebaseAnalytics.
    presenter.mFirebaseAnalytics = analytics;
  }

  public static void injectPathMileService(MemberReportFragment presenter, PathMileService pathMileService) {
    // The service goes into the field named service.
    presenter.service = pathMileService;
  }

  public static void injectUserSettingsRepository(MemberReportFragment presenter, UserSettingsDao userSettingsRepository) {
    presenter.userSettingsRepository = userSettingsRepository;
  }

  public static void injectUserRegionsRepository(MemberReportFragment presenter, UserRegionsDao userRegionsRepository) {
    presenter.userRegionsRepository = userRegionsRepository;
  }

}
