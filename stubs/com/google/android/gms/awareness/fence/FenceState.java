// Stand-in for com.google.android.gms.awareness.fence.FenceState, written for PathMile from its
// callers; it is not Google Play services. It travels in a fence callback's intent as plain
// extras.
package com.google.android.gms.awareness.fence;

import android.content.Intent;

public class FenceState {

    public static final int UNKNOWN = 0;
    public static final int FALSE = 1;
    public static final int TRUE = 2;

    private static final String EXTRA_KEY = "com.google.android.gms.awareness.stand-in.FENCE_KEY";
    private static final String EXTRA_CURRENT = "com.google.android.gms.awareness.stand-in.FENCE_CURRENT_STATE";
    private static final String EXTRA_PREVIOUS = "com.google.android.gms.awareness.stand-in.FENCE_PREVIOUS_STATE";
    private static final String EXTRA_TIME = "com.google.android.gms.awareness.stand-in.FENCE_UPDATE_TIME";

    private final String fenceKey;
    private final int currentState;
    private final int previousState;
    private final long lastFenceUpdateTimeMillis;

    FenceState(String fenceKey, int currentState, int previousState, long lastFenceUpdateTimeMillis) {
        this.fenceKey = fenceKey;
        this.currentState = currentState;
        this.previousState = previousState;
        this.lastFenceUpdateTimeMillis = lastFenceUpdateTimeMillis;
    }

    /** Reads the fence state from a fence callback's intent (UNKNOWN with no key for any other). */
    public static FenceState extract(Intent intent) {
        return new FenceState(intent.getStringExtra(EXTRA_KEY), intent.getIntExtra(EXTRA_CURRENT, UNKNOWN),
                intent.getIntExtra(EXTRA_PREVIOUS, UNKNOWN), intent.getLongExtra(EXTRA_TIME, 0L));
    }

    void putInto(Intent intent) {
        intent.putExtra(EXTRA_KEY, fenceKey);
        intent.putExtra(EXTRA_CURRENT, currentState);
        intent.putExtra(EXTRA_PREVIOUS, previousState);
        intent.putExtra(EXTRA_TIME, lastFenceUpdateTimeMillis);
    }

    public String getFenceKey() {
        return fenceKey;
    }

    /** TRUE, FALSE or UNKNOWN. */
    public int getCurrentState() {
        return currentState;
    }

    public int getPreviousState() {
        return previousState;
    }

    public long getLastFenceUpdateTimeMillis() {
        return lastFenceUpdateTimeMillis;
    }
}
