/*
 * Glide request listener whose two callbacks both return false, so Glide carries on with its
 * default handling. On failure Glide shows any error placeholder, and on success it sets the
 * resource on the target.
 */
package com.solvinia.pathmile.shared.helpers;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class GlideImageListener implements RequestListener<Drawable> {

  /**
   * The constructor is package-private, so only classes in this package, such as DrawableHelper,
   * can create a listener.
   */
  GlideImageListener() {
  }

  @Override
  public boolean onLoadFailed(GlideException e,
                   Object model,
                   Target<Drawable> target,
                   boolean isFirstResource) {
    return false;
  }

  @Override
  public boolean onResourceReady(Drawable resource,
                   Object model,
                   Target<Drawable> target,
                   DataSource dataSource,
                   boolean isFirstResource) {
    return false;
  }
}
