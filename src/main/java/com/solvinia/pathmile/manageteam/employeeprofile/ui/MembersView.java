/*
 * Callbacks a members presenter uses for progress, messages, list refresh and role-assignment
 * results.
 */
package com.solvinia.pathmile.manageteam.employeeprofile.ui;

public interface MembersView {
    void showProgress();
    void hideProgress();
    void showMessage(String message);
    void refreshMembers();
    void notifyRoleAssigned(boolean successful);
}
