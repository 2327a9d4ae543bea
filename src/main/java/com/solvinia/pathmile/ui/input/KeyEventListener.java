/*
 * A single callback that takes both the key code and the full KeyEvent.
 */
package com.solvinia.pathmile.ui.input;

import android.view.KeyEvent;

/**
 * Told by LocationEditText about a key event it saw before the keyboard handled it.
 */
public interface KeyEventListener {
    void onKeyEvent(int keyCode, KeyEvent event);
}
