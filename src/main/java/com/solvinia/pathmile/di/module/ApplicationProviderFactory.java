/*
 * Supplies the module's Application to the injection graph: get and the static provideApplication
 * both read ApplicationModule.getApplication and reject a null result.
 */
package com.solvinia.pathmile.di.module;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationProviderFactory implements Provider {
    private final ApplicationModule module;

    public ApplicationProviderFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Application get() {
        return provideApplication(module);
    }

    public static ApplicationProviderFactory create(ApplicationModule module) {
        return new ApplicationProviderFactory(module);
    }

    public static Application provideApplication(ApplicationModule instance) {
        Application application = instance.getApplication();
        // A null Application, as when the module was built with null, throws NullPointerException
        // with this message at injection time.
        Preconditions.checkNotNull(application, "Cannot return null from a non-@Nullable @Provides method");
        return application;
    }
}
