// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase, written
// for PathMile from its callers; it is not the MPAndroidChart library itself.
package com.github.mikephil.charting.components;

/**
 * A part of a chart that can be switched on or off.
 */
public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
