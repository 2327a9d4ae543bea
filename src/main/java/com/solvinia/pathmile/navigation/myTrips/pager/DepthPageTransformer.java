/*
 * A ViewPager animation for the trips pages. While a page is partly scrolled, it fades the page
 * and slides its three inner layouts by different amounts. When a page is fully on screen or fully
 * off it, every value the scroll branch changes is restored.
 */
package com.solvinia.pathmile.navigation.myTrips.pager;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.solvinia.pathmile.R;

public final class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // This is an int, so pageWidth / 3 below truncates: a width of 1000 gives 333.
        int pageWidth = view.getWidth();

        // The three reset branches set the same values, so that no fade or inner offset left from
        // a partial scroll remains on a settled page.
        if (position <= -1) { // [-Infinity,-1]
            // This page is way off-screen to the left.
            resetInnerLayouts(view);
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setTranslationX(0f);
        } else if (position >= 1) { // [1,+Infinity]
            // This page is way off-screen to the right.
            resetInnerLayouts(view);
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setTranslationX(0f);
        } else if (position == 0) {
            resetInnerLayouts(view);
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setTranslationX(0f);
        } else {
            // This page is moving off-screen
            view.setAlpha(1 - (position * position));

            ConstraintLayout personalLayout = view.findViewById(R.id.personalLayout);

            // Pages without this layout skip its offset; the other layouts are still moved.
            if (personalLayout != null) {
                // The product is a float, so at position 0.4 and width 1000 the shift is 400 / 4 =
                // 100 px, in the direction of the scroll.
                personalLayout.setTranslationX((pageWidth * position) / 4);
            }


            ConstraintLayout uncategorisedLayout = view.findViewById(R.id.uncategorisedLayout);

            if (uncategorisedLayout != null) {
                // This layout moves against the scroll: at 0.4 and width 1000 the shift is -0.4 *
                // 333 = -133.2 px.
                uncategorisedLayout.setTranslationX(-(position) * (pageWidth / 3));
            }


            ConstraintLayout businessLayout = view.findViewById(R.id.businessLayout);

            if (businessLayout != null) {
                // The product is computed as a float before dividing, so at 0.4 and width 1000 the
                // shift is 400 / 3 ≈ 133.3 px.
                businessLayout.setTranslationX((position * pageWidth) / 3);
            }

        }
    }

    /**
     * Zeroes the horizontal offset of each of the three inner layouts that the page contains and
     * skips any that are missing, the same way the null checks in the scroll branch do.
     */
    private static void resetInnerLayouts(View view) {
        int[] ids = {R.id.personalLayout, R.id.uncategorisedLayout, R.id.businessLayout};
        for (int id : ids) {
            View layout = view.findViewById(id);
            if (layout != null) {
                layout.setTranslationX(0f);
            }
        }
    }
}
