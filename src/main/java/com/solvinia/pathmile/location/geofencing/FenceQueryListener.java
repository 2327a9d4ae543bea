package com.solvinia.pathmile.location.geofencing;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import f.c.a.b.b.f.d_2;
import f.c.a.b.b.f.f_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Reports true only when every queried fence is in state 1; a failed query never invokes the
 * callback.
 */
final class FenceQueryListener<TResult> implements OnCompleteListener<d_2> {
    final Function1 $callback;
    final List $fenceKeys;

    FenceQueryListener(List fenceKeys, Function1 callback) {
        this.$fenceKeys = fenceKeys;
        this.$callback = callback;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task<d_2> response) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(response, "response");
        // On this path the callback is not called, so no re-registration happens.
        if (!response.s()) {
            n.a.a.a("Could not query fence: " + this.$fenceKeys);
            return;
        }
        try {
            d_2 fenceQueryResponse = response.getResult();
            kotlin.jvm.internal.Intrinsics.checkNotNull(fenceQueryResponse);
            f.c.a.b.b.f.g_2 fenceStateMap = fenceQueryResponse.c();
            List activeFenceKeys = new ArrayList();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fenceStateMap, "map");
            Iterator<String> it = fenceStateMap.e().iterator();
            while (it.hasNext()) {
                String fenceKey = it.next();
                f_2 fence = fenceStateMap.d(fenceKey);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fence, "fenceState");
                // Only fences with state value 1 are counted; any other value makes the check
                // fail.
                if (fence.M() == 1) {
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fenceKey, "fenceKey");
                    activeFenceKeys.add(fenceKey);
                }
            }
            // The count 2 matches the two keys FenceRegistrar queries; one active fence out of two
            // yields false and triggers re-registration.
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
