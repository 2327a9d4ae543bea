/*
 * Static setters that assign the service and the user DAO into a MembersPresenterImpl's public
 * fields, one field each, with no checks on the values.
 */
package com.solvinia.pathmile.members.presenter;

import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

public final class MembersPresenterInjector {
    public static void injectService(MembersPresenterImpl presenter, PathMileService service) {
        presenter.service = service;
    }

    public static void injectUserRepository(MembersPresenterImpl presenter, UserDao userRepository) {
        presenter.userRepository = userRepository;
    }
}
