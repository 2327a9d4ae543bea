/*
 * Static setters that write a PathMileService and a UserDao into a DashboardPresenterImpl's public
 * fields, which the presenter's load methods read.
 */
package com.solvinia.pathmile.dashboard.presenter;

import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

public final class DashboardPresenterInjector {


    public static void setService(DashboardPresenterImpl presenter, PathMileService service) {
        presenter.service = service;
    }

    public static void setUserRepository(DashboardPresenterImpl presenter, UserDao userRepository) {
        presenter.userRepository = userRepository;
    }

}
