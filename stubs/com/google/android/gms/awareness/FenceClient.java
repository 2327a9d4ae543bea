// Stand-in for com.google.android.gms.awareness.FenceClient, written for PathMile from its
// callers; it is not Google Play services. The fences are evaluated by FenceHost from the GPS fixes
// of Android's LocationManager.
package com.google.android.gms.awareness;

import android.content.Context;

import com.google.android.gms.awareness.fence.FenceHost;
import com.google.android.gms.awareness.fence.FenceQueryRequest;
import com.google.android.gms.awareness.fence.FenceQueryResponse;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.tasks.Task;

public class FenceClient {

    private final Context context;

    FenceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Adds and removes fences, in the order the request lists them. */
    public Task<Void> updateFences(FenceUpdateRequest request) {
        return FenceHost.get(context).updateFences(request);
    }

    /** The state of each requested fence that is registered. */
    public Task<FenceQueryResponse> queryFences(FenceQueryRequest request) {
        return FenceHost.get(context).queryFences(request);
    }
}
