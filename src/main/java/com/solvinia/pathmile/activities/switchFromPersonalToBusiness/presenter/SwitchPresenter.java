package com.solvinia.pathmile.activities.switchFromPersonalToBusiness.presenter;

/**
 * Actions the switch-to-business screen asks of its presenter.
 */
public interface SwitchPresenter {
    void detachView();

    void createCompany(String name);
}
