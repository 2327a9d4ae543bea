/*
 * Static setters that place a CompanyDao, a FirebaseAnalytics and a UserDao into MyTripsFragment's
 * fields. injectSettings sets companyRepository, injectTripRepository sets userRepository, and
 * each call overwrites its field.
 */
package com.solvinia.pathmile.navigation.myTrips;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.UserDao;

public final class MyTripsInjector {
    public static void injectSettings(MyTripsFragment fragment, CompanyDao companyRepository) {
        fragment.companyRepository = companyRepository;
    }

    public static void injectAnalytics(MyTripsFragment fragment, FirebaseAnalytics firebaseAnalytics) {
        fragment.mFirebaseAnalytics = firebaseAnalytics;
    }

    public static void injectTripRepository(MyTripsFragment fragment, UserDao userRepository) {
        fragment.userRepository = userRepository;
    }
}
