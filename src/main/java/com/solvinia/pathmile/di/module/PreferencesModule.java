/*
 * Returns the app's default SharedPreferences for a given Application, failing fast on a null
 * argument or on a null result from PreferenceManager.
 */
package com.solvinia.pathmile.di.module;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

public final class PreferencesModule {

    public final SharedPreferences providePreferences(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
        // Throws if the platform call returns null, so callers always get a non-null object.
        Intrinsics.checkNotNullExpressionValue(defaultSharedPreferences, "PreferenceManager.getDef\u2026dPreferences(application)");
        return defaultSharedPreferences;
    }
}
