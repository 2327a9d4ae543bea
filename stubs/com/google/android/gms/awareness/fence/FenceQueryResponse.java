// Stand-in for com.google.android.gms.awareness.fence.FenceQueryResponse, written for PathMile from
// its callers; it is not Google Play services.
package com.google.android.gms.awareness.fence;

public final class FenceQueryResponse {

    private final FenceStateMap fenceStateMap;

    FenceQueryResponse(FenceStateMap fenceStateMap) {
        this.fenceStateMap = fenceStateMap;
    }

    public FenceStateMap getFenceStateMap() {
        return fenceStateMap;
    }
}
