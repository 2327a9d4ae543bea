package com.solvinia.pathmile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.d_2;
import com.google.android.gms.tasks.e_2;
import com.google.android.gms.tasks.g_2;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.auth.LoginActivity;
import com.solvinia.pathmile.util.AppPreferences;

import kotlin.z.d.i_2;

public final class DeepLinkActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);
        CharSequence token = AppPreferences.INSTANCE.getToken();
        // Without a stored token the link is not resolved and the user is sent to login.
        if (token == null || token.length() == 0) {
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
        } else {
            g_2 task = com.google.firebase.i.a.b().a(this.getIntent());
            task.g(this, new e_2<com.google.firebase.i.b>() {
                @Override
                public final void onSuccess(com.google.firebase.i.b it) {
                    // When the result is null, this activity neither navigates nor finishes.
                    if (it != null) {
                        Uri deepLink = it.a();

                        String data = null;
                        if (deepLink != null) {
                            data = deepLink.getQueryParameter("data");
                        }

                        Intent intent = new Intent(DeepLinkActivity.this, MainActivity.class);
                        // A non-empty data parameter opens category 3 for that report date;
                        // otherwise MainActivity opens with no extras.
                        if (data != null && data.length() != 0) {
                            intent.putExtra("category", 3);
                            intent.putExtra("reportDate", data);
                        }

                        DeepLinkActivity.this.startActivity(intent);
                        DeepLinkActivity.this.finish();
                    }

                }
            });
            // On failure MainActivity is still opened, just without the deep-link extras.
            task.d(this, new d_2() {
                @Override
                public final void d(Exception it) {
                    i_2.g(it, "it");
                    DeepLinkActivity.this.startActivity(new Intent(DeepLinkActivity.this, MainActivity.class));
                    DeepLinkActivity.this.finish();
                }
            });
            i_2.f(task, "FirebaseDynamicLinks.get\u2026h()\n                    }");
        }
    }
}
