/*
 * Returns the RequestManager that Glide.with gives for a context, cast to AppGlideRequests.
 */
package com.solvinia.pathmile.modules;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideHolder {
    public static AppGlideRequests getRequests(Context context) {
        return (AppGlideRequests) Glide.with(context);
    }
}
