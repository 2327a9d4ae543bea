/*
 * Supplies a Context taken from ApplicationModule.getContext, which hands back the module's
 * Application, so this factory and ApplicationProviderFactory yield the same object.
 */
package com.solvinia.pathmile.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextProviderFactory implements Provider {
    private final ApplicationModule module;

    public ContextProviderFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext(module);
    }

    public static ContextProviderFactory create(ApplicationModule module) {
        return new ContextProviderFactory(module);
    }

    public static Context provideContext(ApplicationModule instance) {
        Context context = instance.getContext();
        // A null here means the module held a null Application; it throws NullPointerException
        // with this message.
        Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }
}
