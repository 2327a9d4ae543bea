/*
 * Wraps FirebaseAnalytics.getInstance so the analytics object can be obtained from a Context
 * through injection.
 */
package com.solvinia.pathmile.di.module;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirebaseModule {
    public final FirebaseAnalytics provideFirebaseAnalytics(Context context) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        return analytics;
    }
}
