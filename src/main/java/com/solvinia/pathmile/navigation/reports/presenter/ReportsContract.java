/*
 * Operations the reports screen asks of its presenter: loading a member's report and months,
 * paging in more drives, requesting classification or a monthly report, and dispose to drop
 * pending requests.
 */
package com.solvinia.pathmile.navigation.reports.presenter;

import com.solvinia.pathmile.network.requestBody.AskToClassifyDrives;

public interface ReportsContract {
   void getMemberReport(int userId, String date);

   void askToClassifyDrives(AskToClassifyDrives askToClassifyDrives);

   void generateMemberMonthlyReport(int userId, String date);

   void loadMoreDrives(int page, int userId, String date);

   void loadCategories(int userId, String date);

   void dispose();
}
