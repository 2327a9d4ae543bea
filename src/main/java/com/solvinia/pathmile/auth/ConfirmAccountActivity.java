/*
 * Shows an account confirmation screen with the email passed in the launching intent's extras, and
 * gives two ways out. The continue button starts the login screen and finishes this one. The
 * re-enter text only finishes this screen. Views are fetched through findCachedView, which fills a
 * lazily created map from view id to view so each id is looked up once.
 */
package com.solvinia.pathmile.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.ViewIds;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

public final class ConfirmAccountActivity extends AppCompatActivity {
   /**
    * Created on the first lookup, not at construction, and keyed by boxed int view ids.
    */
   private HashMap viewCache;

   @Override
   protected void attachBaseContext(Context newBase) {
      // The base context is wrapped by ViewPumpContextWrapper.wrap before the activity uses it.
      super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_confirm_account);
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        // With no extras at all, the email view keeps whatever text the layout gives it.
        if (extras != null) {
            String email = null;

            // Any value type is accepted and turned into text, so an Integer extra 42 shows as
            // "42". A missing key or a null value falls back to "" below.
            Object it = extras.get("email");
            if (it != null) {
                email = it.toString();
            }

            if (email == null) {
                email = "";
            }

            TextView emailTextView = (TextView)this.findCachedView(ViewIds.emailTextView);
            emailTextView.setText(email);
        }

        ((Button)this.findCachedView(ViewIds.btnContinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(ConfirmAccountActivity.this, LoginActivity.class);
                // Start login on a fresh task, clearing the back stack
                intent.addFlags(268468224);
                ConfirmAccountActivity.this.startActivity(intent);
                // Finishing after startActivity removes this screen so it is not left behind the
                // login screen.
                ConfirmAccountActivity.this.finish();
            }
        });
        ((TextView)this.findCachedView(ViewIds.reEnterTxt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ConfirmAccountActivity.this.finish();
            }
        });
    }

   // Looks a view up once and caches it by id
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(id);
      View view = cached;
      // A null from findViewById is stored too, but null reads as a miss, so the lookup is
      // repeated on the next call.
      if (cached == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }
}
