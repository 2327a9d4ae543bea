package com.solvinia.pathmile.activities.addTrip;

import com.google.gson.Gson;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

/**
 * Sets AddLocationActivity's Gson, LocationDao and PathMileService fields through three static
 * setters. Each only assigns its argument, so it must run before the activity uses these
 * dependencies; the LocationDao goes into settingsRepository.
 */
public final class AddLocationActivityInjector {
    public static void injectGson(AddLocationActivity instance, Gson gson) {
        instance.gson = gson;
    }

    public static void injectSettingsRepository(
            AddLocationActivity instance, LocationDao settingsRepository) {
        instance.settingsRepository = settingsRepository;
    }

    public static void injectPathMileService(
            AddLocationActivity instance, PathMileService pathMileService) {
        instance.pathMileService = pathMileService;
    }
}
