/*
 * A CoordinatorLayout behaviour for a RelativeLayout child in which both overrides only forward to
 * super. With the base defaults, layoutDependsOn returns false, so no sibling view triggers
 * onDependentViewChanged. The two-argument constructor is the one used when a layout file names
 * this behaviour.
 */
package com.solvinia.pathmile.navigation.myTrips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class TopStatsBehaviour extends CoordinatorLayout.Behavior<RelativeLayout> {
    public TopStatsBehaviour() {
        super();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency);
    }

    public TopStatsBehaviour(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
