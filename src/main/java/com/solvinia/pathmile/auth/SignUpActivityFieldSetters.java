/*
 * Fills two fields of a SignUpActivity from outside, one per call and with no checks, so a null
 * argument is stored as given.
 */
package com.solvinia.pathmile.auth;

import com.google.gson.Gson;
import com.solvinia.pathmile.network.endpoints.PathMileService;

/**
 * Static setters for SignUpActivity's Gson and service fields.
 */
public final class SignUpActivityFieldSetters {
   public static final void setSignUpGson(SignUpActivity activity, Gson signUpGson) {
      activity.gson = signUpGson;
   }

   public static final void setSignUpService(SignUpActivity activity, PathMileService signUpService) {
      activity.service = signUpService;
   }
}
