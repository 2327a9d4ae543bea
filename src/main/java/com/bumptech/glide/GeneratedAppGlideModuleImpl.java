/*
 * Hands Glide's startup calls to the app's own module. Every setup call Glide makes on this object
 * goes straight to the one GlideAppModule built in the constructor, so the app's options, registry
 * components and manifest-parsing choice are what take effect. The factory returned at the end is
 * the only place request managers are made, and each one is an AppGlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.solvinia.pathmile.modules.AppGlideRequests;
import com.solvinia.pathmile.modules.GlideAppModule;

import java.util.Collections;
import java.util.Set;

/**
 * Written by hand in place of the class that Glide's annotation processor generates from the app's
 * GlideAppModule. Glide loads it by this name at startup, takes the app's options and components
 * from GlideAppModule through it, and builds every request manager as an AppGlideRequests, which
 * GlideHolder's cast relies on.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One instance per module object, built once and then shared by every forwarding override
     * below.
     */
    private final GlideAppModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GlideAppModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no module found in the manifest. Whether the manifest is read at
        // all is decided by isManifestParsingEnabled.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Glide calls build once for each lifecycle it tracks, so every request manager it hands
        // out is an AppGlideRequests.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new AppGlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
