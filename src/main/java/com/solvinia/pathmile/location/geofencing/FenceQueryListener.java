/*
 * Reduces the result of an Awareness fence query to one boolean: it collects the keys whose
 * current state equals 1 and reports true only when exactly two keys were collected. It holds the
 * queried keys, which are used only for logging, and the callback to report to; FenceRegistrar
 * creates a new listener for each query. Any exception while reading the response is recorded in
 * Crashlytics and reported as false.
 */
package com.solvinia.pathmile.location.geofencing;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.android.gms.awareness.fence.FenceQueryResponse;
import com.google.android.gms.awareness.fence.FenceState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

final class FenceQueryListener<TResult> implements OnCompleteListener<FenceQueryResponse> {
    final Function1 $callback;
    final List $fenceKeys;

    FenceQueryListener(List fenceKeys, Function1 callback) {
        this.$fenceKeys = fenceKeys;
        this.$callback = callback;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task<FenceQueryResponse> response) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(response, "response");
        // A failed query is only logged at debug level with the key list, and the callback is not
        // called on this path.
        if (!response.isSuccessful()) {
            timber.log.Timber.d("Could not query fence: " + this.$fenceKeys);
            return;
        }
        // Exceptions from getResult, the null checks or the state map all land in the catch below,
        // so a malformed response reads as false.
        try {
            FenceQueryResponse fenceQueryResponse = response.getResult();
            kotlin.jvm.internal.Intrinsics.checkNotNull(fenceQueryResponse);
            com.google.android.gms.awareness.fence.FenceStateMap fenceStateMap = fenceQueryResponse.getFenceStateMap();
            List activeFenceKeys = new ArrayList();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fenceStateMap, "map");
            Iterator<String> it = fenceStateMap.getFenceKeys().iterator();
            while (it.hasNext()) {
                String fenceKey = it.next();
                FenceState fence = fenceStateMap.getFenceState(fenceKey);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fence, "fenceState");
                if (fence.getCurrentState() == 1) {
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fenceKey, "fenceKey");
                    activeFenceKeys.add(fenceKey);
                }
            }
            // The count 2 matches the two keys FenceRegistrar queries; for example, one matching
            // key gives size 1, reports false and leads to re-registration through
            // FenceCheckCallback.
            if (activeFenceKeys.size() == 2) {
                this.$callback.invoke(Boolean.TRUE);
            } else {
                this.$callback.invoke(Boolean.FALSE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            this.$callback.invoke(Boolean.FALSE);
        }
    }
}
