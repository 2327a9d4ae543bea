// Stand-in for com.google.android.gms.awareness.Awareness, written for PathMile from its callers;
// it is not Google Play services.
package com.google.android.gms.awareness;

import android.content.Context;

public final class Awareness {

    private Awareness() {
    }

    public static FenceClient getFenceClient(Context context) {
        return new FenceClient(context);
    }
}
