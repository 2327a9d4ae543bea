/*
 * Static setters that fill six fields of an EditPreferredLocationFragment: a LocationDao, a remote
 * IUserRegionsRepository, FirebaseAnalytics, a local UserRegionsDao, Gson and PathMileService.
 * Each setter writes exactly one field and replaces any earlier value. Nothing here enforces a
 * call order or checks for null.
 */
package com.solvinia.pathmile.editlocation;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.solvinia.pathmile.dao2.LocationDao;
import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;
import com.solvinia.pathmile.network.interfaces.IUserRegionsRepository;

/**
 * Injector टाइप to setup fragment dependencies
 */
public final class ViewModelInjector {

    /**
     * The LocationDao, passed under the name userRepository, ends up in locationRepository.
     */
    public static void setUserRepository(EditPreferredLocationFragment ioViewModel, LocationDao userRepository) {
        ioViewModel.locationRepository = userRepository;
    }

    /**
     * The remote regions repository goes to remoteRegionsRepository, distinct from the local
     * userRegionsRepository.
     */
    public static void setUserRegionsRepository(EditPreferredLocationFragment ioViewModel, IUserRegionsRepository userRepository) {
        ioViewModel.remoteRegionsRepository = userRepository;
    }

    /**
     * The FirebaseAnalytics instance is stored in mFirebaseAnalytics, even though its parameter is
     * named userRepository.
     */
    public static void setAnalytics(EditPreferredLocationFragment ioViewModel, FirebaseAnalytics userRepository) {
        ioViewModel.mFirebaseAnalytics = userRepository;
    }

    /**
     * setSettingsRepository fills userRegionsRepository with a UserRegionsDao, despite the setter name.
     */
    public static void setSettingsRepository(EditPreferredLocationFragment ioViewModel, UserRegionsDao settingsRepo) {
        ioViewModel.userRegionsRepository = settingsRepo;
    }

    public static void setGson(EditPreferredLocationFragment ioViewModel, Gson gson) {
        ioViewModel.gson = gson;
    }

    public static void setService(EditPreferredLocationFragment ioViewModel, PathMileService service) {
        ioViewModel.service = service;
    }
}
