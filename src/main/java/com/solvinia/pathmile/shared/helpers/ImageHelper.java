/*
 * Reads, scales, rotates and saves bitmaps for a profile image. Files live under the external
 * storage root at Android/data/<package>/Files. saveProfileImage writes the fixed name
 * profile-image there, and loadBitmapFromStorage reads a given name from the same directory.
 * correctImageOrientation reads the EXIF orientation from a content URI and turns the bitmap
 * through rotateBitmap. scaleBitmap, correctImageOrientation and saveProfileImage record failures
 * to Crashlytics and return null.
 */
package com.solvinia.pathmile.shared.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.Pair;

public final class ImageHelper {
  public static final ImageHelper instance;

  /**
   * Returns a new bitmap in which a 90 or 270 degree turn swaps width and height. Passing filter
   * true smooths the resampled pixels.
   */
  private static Bitmap rotateBitmap(Bitmap source, float degrees) {
    Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    return source;
  }

  public static Bitmap loadBitmapFromStorage(Context context, String name) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    StringBuilder path = new StringBuilder();
    // Builds the same directory path that saveProfileImage writes to. decodeFile returns null when
    // the file is missing or cannot be decoded.
    path = path.append(Environment.getExternalStorageDirectory()).append("/Android/data/");
    String packageName = context.getPackageName();
    return BitmapFactory.decodeFile(
        path.append(packageName).append("/Files/").append(name).toString(), options);
  }

  public static byte[] bitmapToPngBytes(Context context, Bitmap bitmap) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // PNG is lossless, so the quality argument 0 is ignored and no detail is lost.
    bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
    byte[] bytes = stream.toByteArray();
    return bytes;
  }

  public static Bitmap scaleBitmap(Bitmap image, int maxSize) {
    try {
      // Fit the longer side to maxSize while keeping the aspect ratio
      float ratio = (float)image.getWidth() / image.getHeight();
      int height;
      int width;
      // Example: a 4000x3000 image with maxSize 1000 has ratio 1.333 and becomes 1000x750, while a
      // 3000x4000 image becomes 750x1000. A 1000x1 image with maxSize 100 gets height (int)0.1 =
      // 0, so createScaledBitmap throws and the catch returns null.
      if (ratio > 1) {
        height = (int)(maxSize / ratio);
        width = maxSize;
      } else {
        width = (int)(maxSize * ratio);
        height = maxSize;
      }

      return Bitmap.createScaledBitmap(image, width, height, true);

    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
      return null;
    }
  }

  public static Bitmap correctImageOrientation(Context context, Bitmap bitmap, Uri imageUri) {
    try {
      InputStream is = context.getContentResolver().openInputStream(imageUri);
      // A null stream is treated as unknown orientation, and the bitmap comes back unchanged.
      if (is == null) {
        return bitmap;
      }
      // Rotate according to the EXIF orientation tag
      int orientation;
      try {
        // Defaults to 1, the normal orientation, when the tag is absent. The finally closes the
        // stream whether or not reading succeeds.
        orientation = new ExifInterface(is).getAttributeInt("Orientation", 1);
      } finally {
        is.close();
      }
      // Handles only the three pure-rotation EXIF values: 3 turns the bitmap 180 degrees, 6 turns
      // it 90 and 8 turns it 270. Every other value, including the mirrored ones, leaves the
      // bitmap as it is.
      switch (orientation) {
        case 3:
          bitmap = rotateBitmap(bitmap, 180.0F);
          break;
        case 6:
          bitmap = rotateBitmap(bitmap, 90.0F);
          break;
        case 8:
          bitmap = rotateBitmap(bitmap, 270.0F);
          break;
        default:
          return bitmap;
      }
      return bitmap;

    } catch (IOException e) {
      FirebaseCrashlytics.getInstance().recordException(e);
      // A failure to open or read the URI yields null rather than the original bitmap, so callers
      // must handle a null result.
      bitmap = null;
    }

    return bitmap;
  }

  public static Pair<String, Bitmap> saveProfileImage(Context context, Bitmap image) {
    try {
      File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
        .toString() + "/Android/data/" + context.getPackageName() + "/Files");
      // Returns null when the directory is missing and cannot be created.
      if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
        return null;
      }

      FileOutputStream out;

      // The name is fixed, so each save overwrites the previous profile image.
      File mediaFile =
        new File(mediaStorageDir.getPath() + File.separator + "profile-image");
      out = new FileOutputStream(mediaFile);
      image.compress(Bitmap.CompressFormat.JPEG, 90, out);
      out.close();

      // The pair holds the file name and the bitmap that was passed in, not a copy read back from
      // disk.
      return new Pair<>("profile-image", image);

    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
    return null;
  }

  private ImageHelper() {
  }

  static {
    ImageHelper helper = new ImageHelper();
    instance = helper;
  }
}
