// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description, written for
// PathMile from its callers; it is not the MPAndroidChart library itself.
package com.github.mikephil.charting.components;

/**
 * The chart's description. This stand-in keeps only its on/off switch and draws no text.
 */
public class Description extends ComponentBase {
}
