/*
 * Static setters that each write one dependency (analytics, Retrofit, the API service or the user
 * DAO) straight into a field of a ReportsFragment, so those fields must be writable from this
 * package and are filled only when these are called.
 */
package com.solvinia.pathmile.navigation.reports;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

import retrofit2.Retrofit;

public final class ReportsFieldInjector {
   public static final void injectAnalytics(ReportsFragment instance, FirebaseAnalytics analytics) {
      instance.mFirebaseAnalytics = analytics;
   }

   public static final void injectRetrofit(ReportsFragment instance, Retrofit retrofit) {
      instance.retrofit = retrofit;
   }

   public static final void injectService(ReportsFragment instance, PathMileService service) {
      instance.service = service;
   }

   public static final void injectUserRepository(ReportsFragment instance, UserDao repository) {
      instance.userRepository = repository;
   }
}
