// Stand-in for MPAndroidChart's com.github.mikephil.charting.listener.OnChartValueSelectedListener,
// written for PathMile from its callers; it is not the MPAndroidChart library itself.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Told when the user taps a value of a chart, or taps the chart away from any value.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
