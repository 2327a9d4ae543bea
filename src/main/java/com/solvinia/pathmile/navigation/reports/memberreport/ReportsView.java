package com.solvinia.pathmile.navigation.reports.memberreport;

import com.solvinia.pathmile.model.calendar.Months;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.network.response.company.Company;
import com.solvinia.pathmile.network.response.dashboard.memberReport.MemberReportResponse;
import com.solvinia.pathmile.network.response.drive.Drive;

import java.util.List;

/**
 * Callbacks the reports presenter drives to render a member report and its state.
 */
public interface ReportsView {
    void showReport(MemberReportResponse memberReport, Company selectedCompany, boolean isCurrentUser, User user);

    void showCategories(List<Months> dates);

    void showDrives(List<Drive> drives);

    /**
     * One flag both shows and hides the progress indicator.
     */
    void showProgress(boolean isShow);

    void showError(String message);

    void showMessage(String message);

    /**
     * True shows the empty state, false hides it.
     */
    void showEmptyState(boolean isEmpty);

    void clearContent();

    /**
     * The names ReportsPresenter calls, each handed to the callback above that does the work.
     */
    default void showMemberReport(MemberReportResponse memberReport, Company selectedCompany, boolean isCurrentUser, User user) {
        showReport(memberReport, selectedCompany, isCurrentUser, user);
    }

    default void showMonths(List<Months> dates) {
        showCategories(dates);
    }

    /**
     * A further page of drives, added to the list.
     */
    default void addDrives(List<Drive> drives) {
        showDrives(drives);
    }

    /**
     * A page request has ended, so the scroll view may ask for the next page.
     */
    default void hideLoadMore() {
        clearContent();
    }

    default void showToast(String message) {
        showError(message);
    }

}
