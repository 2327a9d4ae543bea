/*
 * Static setters that each write one collaborator into a field of a given LoginActivity, so
 * outside code can fill the activity's stores and services without constructor arguments. The
 * assignment decides the target field, not the method or parameter name: setAuthStore fills
 * categoryRepository and setNavigator fills userRepository. No setter checks its argument, so a
 * null is stored as given and later reads of that field see null. These fields must be visible to
 * this class, so LoginActivity keeps them non-private in the same package.
 */
package com.solvinia.pathmile.auth;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solvinia.pathmile.dao2.MileageRatesDao;
import com.solvinia.pathmile.dao2.SubCategoryDao;
import com.solvinia.pathmile.dao2.SystemOptionsDao;
import com.solvinia.pathmile.dao2.UserRegionsDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.dao2.VehicleDao;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

public final class LoginActivityFieldSetters {
   public static final void setAuthStore(LoginActivity activity, SubCategoryDao authStore) {
      activity.categoryRepository = authStore;
   }

   public static final void setUserStore(LoginActivity activity, CompanyDao userStore) {
      activity.companyRepository = userStore;
   }

   public static final void setGson(LoginActivity activity, Gson gson) {
      activity.gson = gson;
   }

   /**
    * Writes mileageRatesRepository, whatever the tokenStore name suggests.
    */
   public static final void setTokenStore(LoginActivity activity, MileageRatesDao tokenStore) {
      activity.mileageRatesRepository = tokenStore;
   }

   public static final void setApiService(LoginActivity activity, PathMileService apiService) {
      activity.service = apiService;
   }

   public static final void setPreferences(LoginActivity activity, SharedPreferences preferences) {
      activity.sharedPreferences = preferences;
   }

   public static final void setRequestHelper(LoginActivity activity, SystemOptionsDao requestHelper) {
      activity.systemOptionsRepository = requestHelper;
   }

   public static final void setValidator(LoginActivity activity, UserRegionsDao validator) {
      activity.userRegionsRepository = validator;
   }

   public static final void setNavigator(LoginActivity activity, UserDao navigator) {
      activity.userRepository = navigator;
   }

   public static final void setTracker(LoginActivity activity, UserSettingsDao tracker) {
      activity.userSettingsRepository = tracker;
   }

   /**
    * Writes vehicleRepository, not a handler field.
    */
   public static final void setResultHandler(LoginActivity activity, VehicleDao resultHandler) {
      activity.vehicleRepository = resultHandler;
   }
}
