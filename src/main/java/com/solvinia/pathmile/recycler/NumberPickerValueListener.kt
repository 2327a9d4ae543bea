/*
 * One object serves as both a picker's scroll listener and its value-change listener.
 */
package com.solvinia.pathmile.recycler

import com.shawnlin.numberpicker.NumberPicker

/**
 * Calls back when a picker's value changes and when its scrolling comes to rest.
 */
class NumberPickerValueListener(private val onValueSelected: () -> Unit) :
    NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

    override fun onScrollStateChange(view: NumberPicker, scrollState: Int) {
        // A fling fires onValueChange for each step and then this, so the callback may run several
        // times per gesture.
        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
            onValueSelected()
        }
    }

    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        onValueSelected()
    }
}
