package com.solvinia.pathmile.activities;

import com.google.gson.Gson;
import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

/**
 * Fills PersonalViewActivity's Gson, PathMileService and UserRegionsDao fields through three
 * static setters. Each setter only assigns its argument, so it must run before the activity uses
 * these fields.
 */
public final class PersonalViewActivityInjector {
    public static void injectGson(PersonalViewActivity instance, Gson gson) {
        instance.gson = gson;
    }

    public static void injectPathMileService(
            PersonalViewActivity instance, PathMileService pathMileService) {
        instance.pathMileService = pathMileService;
    }

    public static void injectUserRepository(
            PersonalViewActivity instance, UserRegionsDao userRepository) {
        instance.userRegionsRepository = userRepository;
    }
}
