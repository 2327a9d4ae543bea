package com.solvinia.pathmile.activities.switchFromPersonalToBusiness.view;

/**
 * Callbacks the switch presenter uses to drive the screen.
 */
public interface SwitchFromPersonalToBusinessView {
    void showProgress(boolean flag);

    void showMessage(String message);

    void navigateToMain();
}
