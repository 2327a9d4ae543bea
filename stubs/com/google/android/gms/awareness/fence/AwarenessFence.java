// Stand-in for com.google.android.gms.awareness.fence.AwarenessFence, written for PathMile from its
// callers; it is not Google Play services.
package com.google.android.gms.awareness.fence;

public abstract class AwarenessFence {

    AwarenessFence() {
    }

    /**
     * Whether the fence is true now, given the activity derived from the previous fix (-1 before
     * the first fix) and from the current one.
     */
    abstract boolean isTrue(int previousActivity, int activity);
}
