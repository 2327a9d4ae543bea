// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry, written for PathMile
// from its callers; it is not the MPAndroidChart library itself.
package com.github.mikephil.charting.data;

/**
 * One value of a chart: an x position and a y value.
 */
public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
