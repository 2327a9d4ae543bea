/*
 * Shows fragments through a replace transaction that is optionally animated and added to the back
 * stack. It also shows a no-connection toast and three-second snackbars. Two of the three
 * showFragment overloads fill in animate and forward to the six-argument overload, which does the
 * work. The constructor is private, and the static initializer assigns one instance to both
 * instance and INSTANCE.
 */
package com.solvinia.pathmile.shared.helpers;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.extensions.ViewExtensionsKt;

public final class UiHelper {
  public static final UiHelper instance;
  public static final UiHelper INSTANCE;

  public static void showFragment(FragmentManager supportFragmentManager, int containerId, Fragment fragment,
      String tag, boolean addToBackStack, boolean animate) {
    // Any exception from building or committing the transaction is swallowed, such as committing
    // after the activity has saved its state. A failed show therefore leaves the screen unchanged
    // and gives the caller no signal.
    try {
      FragmentTransaction transaction = supportFragmentManager.beginTransaction();
      // replace removes the fragments already in containerId before adding this one under tag, and
      // the same tag names the back-stack entry.
      transaction.replace(containerId, fragment, tag);
      if (animate) {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      }

      if (addToBackStack) {
        transaction.addToBackStack(tag);
      }

      // commit is asynchronous, so the fragment is not yet attached when this method returns.
      transaction.commit();
    } catch (Exception e) {
    }

  }

  /**
   * Kotlin callers leave out animate, which then defaults to true.
   */
  public static void showFragment(FragmentManager supportFragmentManager, int containerId, Fragment fragment,
      String tag, boolean addToBackStack) {
    showFragment(supportFragmentManager, containerId, fragment, tag, addToBackStack, true);
  }

  /**
   * Form used by Java callers that leave animate to its default: bit 32 of mask selects the
   * default, true.
   */
  public static void showFragment$default(UiHelper helper, FragmentManager supportFragmentManager, int containerId,
      Fragment fragment, String tag, boolean addToBackStack, boolean animate, int mask, Object marker) {
    // Other mask bits are ignored, so only animate can take a default here. When this bit is
    // clear, the passed animate is used as given.
    if ((mask & 32) != 0) {
      animate = true;
    }
    showFragment(supportFragmentManager, containerId, fragment, tag, addToBackStack, animate);
  }

  public static void showNoInternetMessage(Context applicationContext) {
    String message = applicationContext.getString(R.string.no_internet_connection_title);

    ViewExtensionsKt.showToast(applicationContext, message);
  }

  public static void showSnackbar(View view, String message) {
    // 3000 is a custom duration in milliseconds rather than one of Snackbar's LENGTH constants.
    Snackbar snackbar = Snackbar.make(view, message, 3000);
    snackbar.show();
  }

  private UiHelper() {
  }

  static {
    UiHelper helper = new UiHelper();
    instance = helper;
    INSTANCE = helper;
  }
}
