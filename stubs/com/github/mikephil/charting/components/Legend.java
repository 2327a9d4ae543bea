// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend, written for
// PathMile from its callers; it is not the MPAndroidChart library itself.
package com.github.mikephil.charting.components;

/**
 * The chart's legend. This stand-in keeps only its on/off switch and draws no legend.
 */
public class Legend extends ComponentBase {
}
