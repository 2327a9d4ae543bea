// Stand-in for com.google.android.gms.awareness.fence.FenceQueryRequest, written for PathMile from
// its callers; it is not Google Play services.
package com.google.android.gms.awareness.fence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class FenceQueryRequest {

    final List<String> fenceKeys;

    private FenceQueryRequest(Collection<String> fenceKeys) {
        this.fenceKeys = Collections.unmodifiableList(new ArrayList<>(fenceKeys));
    }

    public static FenceQueryRequest forFences(Collection<String> fenceKeys) {
        return new FenceQueryRequest(fenceKeys);
    }
}
