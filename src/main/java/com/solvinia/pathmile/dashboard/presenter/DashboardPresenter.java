/*
 * Dashboard presenter operations: load dashboard, monthly reports or months, and dispose.
 */
package com.solvinia.pathmile.dashboard.presenter;

public interface DashboardPresenter {

    void dispose();

    void loadDashboard(String date);

    void loadMonthlyReports(String date);

    void loadMonths();

}
