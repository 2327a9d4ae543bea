package com.solvinia.pathmile.di.module;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Supplies FirebaseAnalytics built from the Context provider each time get is called.
 */
public final class FirebaseAnalyticsProviderFactory implements i.a.a {
    private final FirebaseModule module;

    private final i.a.a<Context> contextProvider;

    public FirebaseAnalyticsProviderFactory(FirebaseModule module,
                                            i.a.a<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public FirebaseAnalytics get() {
        return provideFirebaseAnalytics(module, contextProvider.get());
    }

    public static FirebaseAnalyticsProviderFactory create(FirebaseModule module,
                                                          i.a.a<Context> contextProvider) {
        return new FirebaseAnalyticsProviderFactory(module, contextProvider);
    }

    /**
     * Delegates to FirebaseModule and throws with the given message if the result is null.
     */
    public static FirebaseAnalytics provideFirebaseAnalytics(FirebaseModule instance,
                                                             Context context) {
        FirebaseAnalytics analytics = instance.provideFirebaseAnalytics(context);
        g.a.b.c(analytics, "Cannot return null from a non-@Nullable @Provides method");
        return analytics;
    }
}
