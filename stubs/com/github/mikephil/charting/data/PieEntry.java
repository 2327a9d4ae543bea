// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieEntry, written for PathMile
// from its callers; it is not the MPAndroidChart library itself.
package com.github.mikephil.charting.data;

/**
 * One slice of a pie: its value and label.
 */
public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
