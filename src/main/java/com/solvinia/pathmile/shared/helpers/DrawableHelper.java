/*
 * Turns drawable resources into bitmaps or tinted drawables, looks drawables up by resource name,
 * and loads a bitmap into an ImageView through Glide as a circle-cropped image. The constructor is
 * private, and the static initializer creates the single instance. Some members are static, while
 * drawableToBitmap and tintDrawable are instance methods reached through that instance.
 */
package com.solvinia.pathmile.shared.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.modules.GlideHolder;

public final class DrawableHelper {
  public static final DrawableHelper instance;

  /**
   * Renders at the drawable's intrinsic size. An ARGB_8888 bitmap of that size is created, the
   * drawable's bounds are set to the whole canvas, and then it draws itself into it. A drawable
   * with no intrinsic size, whose width or height is not positive, makes createBitmap throw.
   */
  public final Bitmap drawableToBitmap(Context context, int resId) {
    Drawable drawable = ContextCompat.getDrawable(context, resId);

    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  public static Drawable getDrawableByName(Context context, String name) {
    Drawable drawable = null;

    try {
      // getIdentifier returns 0 when no drawable of that name exists in the app package.
      // getDrawable then throws, and the catch turns that into a null return.
      int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());

      drawable = ContextCompat.getDrawable(context, resId);

      return drawable;
    } catch (Exception e) {
      return null;
    }
  }

  public static Drawable tintDrawableFromColorResource(Context context, int resId, int colorResId) {
    Drawable unwrappedDrawable = null;
    unwrappedDrawable = ContextCompat.getDrawable(context, resId);

    int mutableDrawableColor = ContextCompat.getColor(context, colorResId);

    // SRC_IN keeps the drawable's alpha but replaces its colour, so the shape stays and every
    // visible pixel takes the resolved colour.
    unwrappedDrawable.setColorFilter(mutableDrawableColor, PorterDuff.Mode.SRC_IN);
    return unwrappedDrawable;
  }

  /**
   * Same as tintDrawableFromColorResource, except that it takes a colour int that is already
   * resolved instead of a colour resource id.
   */
  public final Drawable tintDrawable(Context context, int resId, int color) {
    Drawable unwrappedDrawable = null;
    unwrappedDrawable = ContextCompat.getDrawable(context, resId);
    unwrappedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    return unwrappedDrawable;
  }

  public static Target<Drawable> loadImageIntoView(Context context, Bitmap image, ImageView holder) {
    // Gives up after 10000 ms, shows the white colour resource until the image arrives, and
    // reports outcomes to GlideImageListener. The returned Target is the one bound to holder.
    return GlideHolder.getRequests(context)
      .load(image)
      .centerCrop().apply(RequestOptions.circleCropTransform())
      .timeout(10000)
      .placeholder(R.color.white)
      .listener(new GlideImageListener())
      .into(holder);
  }

  private DrawableHelper() {
  }

  static {
    DrawableHelper helper = new DrawableHelper();
    instance = helper;
  }
}
