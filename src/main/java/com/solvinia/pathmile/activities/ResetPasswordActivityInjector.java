package com.solvinia.pathmile.activities;

import retrofit2.Retrofit;

/**
 * Sets the Retrofit instance that ResetPasswordActivity reads from its retrofit field.
 */
public final class ResetPasswordActivityInjector {
    public static void injectRetrofit(ResetPasswordActivity instance, Retrofit retrofit) {
        instance.retrofit = retrofit;
    }
}
