/*
 * Routes an incoming dynamic link. With no stored token the user goes to LoginActivity; otherwise
 * Firebase Dynamic Links resolves the launch intent and MainActivity opens, with category 3 and
 * the link's data query parameter as reportDate when that parameter is present. Every branch,
 * including a failed lookup or an empty result, finishes this activity so it does not stay on the
 * back stack.
 */
package com.solvinia.pathmile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.auth.LoginActivity;
import com.solvinia.pathmile.util.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class DeepLinkActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);
        CharSequence token = AppPreferences.INSTANCE.getToken();
        // A null token and an empty one both count as signed out.
        if (token == null || token.length() == 0) {
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
        } else {
            Task task = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().getDynamicLink(this.getIntent());
            // The listeners are tied to this activity, so they are dropped if it stops before the
            // lookup completes.
            task.addOnSuccessListener(this, new OnSuccessListener<com.google.firebase.dynamiclinks.PendingDynamicLinkData>() {
                @Override
                public final void onSuccess(com.google.firebase.dynamiclinks.PendingDynamicLinkData it) {
                    // When the result is null, MainActivity is opened with no extras.
                    if (it != null) {
                        Uri deepLink = it.getLink();

                        String data = null;
                        if (deepLink != null) {
                            // For a link ending in "?data=abc" this yields "abc"; a link without
                            // the parameter yields null.
                            data = deepLink.getQueryParameter("data");
                        }

                        Intent intent = new Intent(DeepLinkActivity.this, MainActivity.class);
                        // An empty value is treated like a missing one, so MainActivity opens with
                        // neither category nor reportDate.
                        if (data != null && data.length() != 0) {
                            intent.putExtra("category", 3);
                            intent.putExtra("reportDate", data);
                        }

                        DeepLinkActivity.this.startActivity(intent);
                        DeepLinkActivity.this.finish();
                    } else {
                        DeepLinkActivity.this.startActivity(new Intent(DeepLinkActivity.this, MainActivity.class));
                        DeepLinkActivity.this.finish();
                    }

                }
            });
            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public final void onFailure(Exception it) {
                    // Whatever the failure, the user still lands on MainActivity with no extras.
                    Intrinsics.checkNotNullParameter(it, "it");
                    DeepLinkActivity.this.startActivity(new Intent(DeepLinkActivity.this, MainActivity.class));
                    DeepLinkActivity.this.finish();
                }
            });
            Intrinsics.checkNotNullExpressionValue(task, "FirebaseDynamicLinks.get\u2026h()\n                    }");
        }
    }
}
