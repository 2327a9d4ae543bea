/*
 * Boolean callback for the fence query: false triggers a remove-then-add re-registration through
 * the captured FenceReregisterAction, and true leaves the fences as they are.
 */
package com.solvinia.pathmile.location.geofencing;

final class FenceCheckCallback extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> {
    final FenceReregisterAction $reRegisterAction;

    FenceCheckCallback(FenceReregisterAction fenceReregisterAction) {
        super(1);
        this.$reRegisterAction = fenceReregisterAction;
    }

    @Override // kotlin.jvm.functions.Function1
    public kotlin.Unit invoke(Boolean bool) {
        onCheckResult(bool.booleanValue());
        return kotlin.Unit.INSTANCE;
    }

    public final void onCheckResult(boolean isAvailable) {
        // True means the query found both fences in the expected state, so no update request is
        // sent in that case.
        if (!isAvailable) {
            this.$reRegisterAction.reRegisterFences();
        }
    }
}
