// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight, written for
// PathMile from its callers; it is not the MPAndroidChart library itself.
package com.github.mikephil.charting.highlight;

/**
 * A selected value. For a pie chart, x is the index of the slice.
 */
public class Highlight {

    private final float x;
    private final int dataSetIndex;
    private final int stackIndex;

    public Highlight(float x, int dataSetIndex, int stackIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
        this.stackIndex = stackIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getStackIndex() {
        return stackIndex;
    }
}
