package com.solvinia.pathmile.modules;

import android.content.Context;

/**
 * Entry point for this app's typed Glide requests; it only hands on to GlideHolder.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static AppGlideRequests with(Context context) {
        return GlideHolder.getRequests(context);
    }
}
