/*
 * Hands a VehicleTabFragment its user, vehicle and company stores and its analytics instance by
 * writing each one straight into the matching public field. The methods share no state and need no
 * call order. A second call simply overwrites the field, and nothing checks the argument, so a
 * null is stored as given.
 */
package com.solvinia.pathmile.comment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.dao2.VehicleDao;

/**
 * Static setters for VehicleTabFragment's injected fields, called by ServiceComponent. Each one
 * assigns the public field directly.
 */
public final class ActivityFieldInjector {
    public static void injectUserLocal(VehicleTabFragment fragment, UserDao userRepository) {
        fragment.userRepository = userRepository;
    }

    public static void injectFirebaseAnalytics(VehicleTabFragment fragment, FirebaseAnalytics firebaseAnalytics) {
        fragment.mFirebaseAnalytics = firebaseAnalytics;
    }

    public static void injectVehicleLocal(VehicleTabFragment fragment, VehicleDao vehicleRepository) {
        fragment.vehicleRepository = vehicleRepository;
    }

    /**
     * The company store goes to the field named sessionStore.
     */
    public static void injectCompanyLocal(VehicleTabFragment fragment, CompanyDao sessionStore) {
        fragment.sessionStore = sessionStore;
    }
}
