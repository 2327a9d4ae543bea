package com.kunzisoft.switchdatetime.listener;

import android.view.View;

/**
 * Implementations are told when a view's position changes.
 */
public interface OnViewPositionListener {

    /**
     * Called when a position has been modified on the view.
     * @param view The view that changed position.
     * @param position The position of the view.
     */
    void onPositionChanged(View view, int position);

}
