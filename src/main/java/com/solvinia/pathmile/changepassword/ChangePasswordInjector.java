/*
 * Static setters that put a Retrofit instance and a Gson instance into the matching fields of a
 * given ChangePasswordFragment, replacing any earlier value.
 */
package com.solvinia.pathmile.changepassword;

import com.google.gson.Gson;

import retrofit2.Retrofit;

/**
 * Injector टाइप to setup fragment dependencies
 */
public final class ChangePasswordInjector {

    public static void setRetrofit(ChangePasswordFragment service, Retrofit retrofit) {
        service.retrofit = retrofit;
    }

    public static void setGson(ChangePasswordFragment service, Gson gson) {
        service.gson = gson;
    }

}
