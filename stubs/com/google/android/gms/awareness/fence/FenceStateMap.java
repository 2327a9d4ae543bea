// Stand-in for com.google.android.gms.awareness.fence.FenceStateMap, written for PathMile from its
// callers; it is not Google Play services.
package com.google.android.gms.awareness.fence;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FenceStateMap {

    private final Map<String, FenceState> states;

    FenceStateMap(Map<String, FenceState> states) {
        this.states = Collections.unmodifiableMap(new LinkedHashMap<>(states));
    }

    public Set<String> getFenceKeys() {
        return states.keySet();
    }

    /** The fence's state, or null when no fence has the key. */
    public FenceState getFenceState(String fenceKey) {
        return states.get(fenceKey);
    }
}
