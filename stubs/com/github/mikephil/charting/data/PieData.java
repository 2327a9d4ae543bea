// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieData, written for PathMile
// from its callers; it is not the MPAndroidChart library itself.
package com.github.mikephil.charting.data;

/**
 * The data a PieChart shows: a single data set.
 */
public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public float getYValueSum() {
        return dataSet.getYValueSum();
    }
}
