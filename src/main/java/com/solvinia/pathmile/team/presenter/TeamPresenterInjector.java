/*
 * Static setters that assign the service and the user DAO into a TeamPresenterImpl's public
 * fields, one field each, with no checks on the values.
 */
package com.solvinia.pathmile.team.presenter;

import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

public final class TeamPresenterInjector {
    public static void injectService(TeamPresenterImpl presenter, PathMileService service) {
        presenter.service = service;
    }

    public static void injectUserRepository(TeamPresenterImpl presenter, UserDao userRepository) {
        presenter.userRepository = userRepository;
    }
}
