/*
 * Provides small Android UI helpers: HTML text to Spanned, short toasts, and toggling a View
 * between VISIBLE and GONE. Each helper checks its argument for null before acting.
 */
package com.solvinia.pathmile.extensions;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

public final class ViewExtensionsKt {

    public static final Spanned toSpanned(String str) {
        Intrinsics.checkNotNullParameter(str, "text");
        // Parses HTML markup into styled text; the second argument selects the parsing mode.
        Spanned spanned = androidx.core.text.HtmlCompat.fromHtml(str, 63);
        Intrinsics.checkNotNullExpressionValue(spanned, "HtmlCompat.fromHtml(text\u2026t.FROM_HTML_MODE_COMPACT)");
        return spanned;
    }

    public static final void toast(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "$this$toast");
        Intrinsics.checkNotNullParameter(str, "message");
        // Shows the toast at once and returns; the caller must be on a thread that can show UI.
        Toast.makeText(context, str, 0).show();
    }

    /**
     * Other name of toast used by callers.
     */
    public static final void showToast(Context context, String str) {
        // Delegates to toast, so both names behave the same.
        toast(context, str);
    }

    /**
     * Pairs with setGone to undo hiding.
     */
    public static final void setVisible(View view) {
        Intrinsics.checkNotNullParameter(view, "$this$visible");
        view.setVisibility(View.VISIBLE);
    }

    public static final void setGone(View view) {
        Intrinsics.checkNotNullParameter(view, "$this$gone");
        // GONE also removes the view from layout.
        view.setVisibility(View.GONE);
    }
}
