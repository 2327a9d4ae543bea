/*
 * Immutable pair of an int index and non-null response metadata.
 */
package com.solvinia.pathmile.bus;

import com.solvinia.pathmile.network.response.Meta;

import kotlin.jvm.internal.Intrinsics;

public final class ResponseMetaEvent {

    private final Meta meta;

    private final int index;

    public final Meta getMeta() {
        return this.meta;
    }

    public final int getIndex() {
        return this.index;
    }

    public ResponseMetaEvent(int index, Meta meta) {
        // Meta must not be null; the index is stored with no range check.
        Intrinsics.checkParameterIsNotNull(meta, "meta");
        this.index = index;
        this.meta = meta;
    }
}
