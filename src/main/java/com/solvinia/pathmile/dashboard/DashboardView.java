/*
 * Callbacks a dashboard screen implements so a presenter can push dashboard data, month lists,
 * messages, the user's email and loading state.
 */
package com.solvinia.pathmile.dashboard;

import com.solvinia.pathmile.network.response.dashboard.DashboardResponse;
import com.solvinia.pathmile.model.calendar.Months;

import java.util.List;

public interface DashboardView {

  void showDashboard(DashboardResponse response);
  void showMonths(List<Months> months);
  void showMessage(String message);
  void showUserEmail(String email);
  void setLoading(boolean loading);

}
