/*
 * Text field that drops its focus when the back key is released while the soft keyboard is up. It
 * then forwards the key event to an optional listener, and normal handling continues afterwards.
 */
package com.solvinia.pathmile.navigation.myTrips.tabs.customClasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.solvinia.pathmile.ui.input.KeyEventListener;

public final class LocationEditText extends EditText {
    private KeyEventListener keyImeChangeListener;

    public LocationEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // back key released while the keyboard is shown
        if (event.getKeyCode() == 4 && event.getAction() == 1) {
            // Focus is cleared before the listener runs, so the listener already sees the field
            // unfocused.
            clearFocus();


            if (keyImeChangeListener != null) {
                KeyEventListener keyEventListener = this.keyImeChangeListener;
                keyEventListener.onKeyEvent(keyCode, event);
            }
        }
        // Returning the superclass result keeps the back key's default handling.
        return super.onKeyPreIme(keyCode, event);
    }

    public final void setKeyImeChangeListener(KeyEventListener listener) {
        this.keyImeChangeListener = listener;
    }
}
