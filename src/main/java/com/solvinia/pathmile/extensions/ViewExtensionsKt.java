package com.solvinia.pathmile.extensions;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import kotlin.z.d.i_2;

public final class ViewExtensionsKt {

    public static final Spanned toSpanned(String str) {
        i_2.g(str, "text");
        // Flag 63 is HtmlCompat.FROM_HTML_MODE_COMPACT.
        Spanned spanned = e.h.k.b.a(str, 63);
        i_2.f(spanned, "HtmlCompat.fromHtml(text\u2026t.FROM_HTML_MODE_COMPACT)");
        return spanned;
    }

    public static final void toast(Context context, String str) {
        i_2.g(context, "$this$toast");
        i_2.g(str, "message");
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, str, 0).show();
    }

    public static final void setVisible(View view) {
        i_2.g(view, "$this$visible");
        // 0 is View.VISIBLE.
        view.setVisibility(0);
    }

    public static final void setGone(View view) {
        i_2.g(view, "$this$gone");
        // 8 is View.GONE, which also removes the view from layout.
        view.setVisibility(8);
    }
}
