// Stand-in for com.google.android.gms.awareness.fence.FenceUpdateRequest, written for PathMile from
// its callers; it is not Google Play services.
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FenceUpdateRequest {

    /** The additions and removals, in order. */
    final List<Update> updates;

    private FenceUpdateRequest(List<Update> updates) {
        this.updates = Collections.unmodifiableList(new ArrayList<>(updates));
    }

    /** One addition (fence and pendingIntent set) or removal (both null) of a fence key. */
    static final class Update {
        final String fenceKey;
        final AwarenessFence fence;
        final PendingIntent pendingIntent;

        Update(String fenceKey, AwarenessFence fence, PendingIntent pendingIntent) {
            this.fenceKey = fenceKey;
            this.fence = fence;
            this.pendingIntent = pendingIntent;
        }
    }

    public static class Builder {

        private final List<Update> updates = new ArrayList<>();

        public Builder() {
        }

        /** Registers the fence under the key, replacing a fence with the same key. */
        public Builder addFence(String fenceKey, AwarenessFence fence, PendingIntent pendingIntent) {
            updates.add(new Update(fenceKey, fence, pendingIntent));
            return this;
        }

        public Builder removeFence(String fenceKey) {
            updates.add(new Update(fenceKey, null, null));
            return this;
        }

        public FenceUpdateRequest build() {
            return new FenceUpdateRequest(updates);
        }
    }
}
