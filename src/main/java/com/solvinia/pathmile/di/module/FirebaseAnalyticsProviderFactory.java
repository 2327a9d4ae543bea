/*
 * Supplies FirebaseAnalytics: get takes a Context from its provider and hands it to
 * FirebaseModule.provideFirebaseAnalytics, which calls FirebaseAnalytics.getInstance. The result
 * is null-checked, and nothing is held between calls.
 */
package com.solvinia.pathmile.di.module;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FirebaseAnalyticsProviderFactory implements Provider {
    private final FirebaseModule module;

    /**
     * Supplies the Context given to FirebaseModule; ContextProviderFactory in this package
     * produces that type.
     */
    private final Provider<Context> contextProvider;

    public FirebaseAnalyticsProviderFactory(FirebaseModule module,
                                            Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public FirebaseAnalytics get() {
        return provideFirebaseAnalytics(module, contextProvider.get());
    }

    public static FirebaseAnalyticsProviderFactory create(FirebaseModule module,
                                                          Provider<Context> contextProvider) {
        return new FirebaseAnalyticsProviderFactory(module, contextProvider);
    }

    public static FirebaseAnalytics provideFirebaseAnalytics(FirebaseModule instance,
                                                             Context context) {
        FirebaseAnalytics analytics = instance.provideFirebaseAnalytics(context);
        // Turns a null analytics object into a NullPointerException carrying this message.
        Preconditions.checkNotNull(analytics, "Cannot return null from a non-@Nullable @Provides method");
        return analytics;
    }
}
