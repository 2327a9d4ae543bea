/*
 * Holds the Application handed to the constructor and returns it both as an Application and,
 * widened, as a Context.
 */
package com.solvinia.pathmile.di.module;

import android.app.Application;
import android.content.Context;

public final class ApplicationModule {
    private final Application application;

    public final Application getApplication() {
        return application;
    }
    public final Context getContext() {
        // Returns the same object as getApplication; no separate Context is created.
        return application;
    }
    public ApplicationModule(Application mApplication) {
        application = mApplication;
    }
}
