/*
 * Screen callbacks the presenter drives: progress, button state, messages, password result and
 * closing.
 */
package com.solvinia.pathmile.transferownership.view;

public interface TransferOwnershipView {
    void onPasswordVerified(boolean verified);
    void showProgress();
    void hideProgress();
    void enableTransferButton();
    void showSnackBar(String  message);
    void showToast(String  message);

    void closeScreen();
}
