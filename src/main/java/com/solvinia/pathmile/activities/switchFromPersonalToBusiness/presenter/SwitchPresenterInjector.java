package com.solvinia.pathmile.activities.switchFromPersonalToBusiness.presenter;

import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

/**
 * Fills SwitchPresenterImpl's three public dependency fields: the network service, the company DAO
 * and the user DAO. Each static setter only assigns its argument. All of them must run before
 * createCompany is called, since that method uses every one of these fields.
 */
public final class SwitchPresenterInjector {
    public static void injectCompanyRepository(
            SwitchPresenterImpl instance, CompanyDao companyRepository) {
        instance.companyRepository = companyRepository;
    }

    public static void injectPathMileService(
            SwitchPresenterImpl instance, PathMileService pathMileService) {
        instance.pathMileService = pathMileService;
    }

    public static void injectUserRepository(SwitchPresenterImpl instance, UserDao userRepository) {
        instance.userRepository = userRepository;
    }
}
