package com.solvinia.pathmile.auth;

import com.google.gson.f_2;
import com.solvinia.pathmile.network.endpoints.PathMileService;

/**
 * Static setters for SignUpActivity's Gson (f_2) and service fields.
 */
public final class SignUpActivityFieldSetters {
   public static final void setSignUpGson(SignUpActivity activity, f_2 signUpGson) {
      activity.gson = signUpGson;
   }

   public static final void setSignUpService(SignUpActivity activity, PathMileService signUpService) {
      activity.service = signUpService;
   }
}
