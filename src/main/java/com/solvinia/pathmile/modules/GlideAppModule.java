/*
 * An AppGlideModule subclass that adds no registry or option changes of its own.
 */
package com.solvinia.pathmile.modules;

public final class GlideAppModule extends com.bumptech.glide.module.AppGlideModule {
}
