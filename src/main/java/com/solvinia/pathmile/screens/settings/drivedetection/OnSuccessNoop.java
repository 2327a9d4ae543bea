/*
 * Shared singleton success callback for a MessageResponse. It only rejects a null argument,
 * otherwise ignores the response, and returns Unit.
 */
package com.solvinia.pathmile.screens.settings.drivedetection;

import com.solvinia.pathmile.network.response.MessageResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class OnSuccessNoop extends Lambda implements Function1 {
    public static final OnSuccessNoop INSTANCE = new OnSuccessNoop();

    @Override
    public Object invoke(Object o) {
        // Because of the cast, an argument that is not a MessageResponse fails with a
        // ClassCastException.
        onResponse((MessageResponse) o);
        return Unit.INSTANCE;
    }

    OnSuccessNoop() {
        super(1);
    }

    public final void onResponse(MessageResponse it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }

}
