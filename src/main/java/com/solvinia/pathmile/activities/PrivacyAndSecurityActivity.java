/*
 * Saves the "email" extra, when present and non-empty, by appending it to the stored
 * privacy-and-security email list. The Continue button then opens MainActivity and finishes this
 * screen, so back does not return here.
 */
package com.solvinia.pathmile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.ViewIds;
import com.solvinia.pathmile.util.AppPreferences;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.List;

public final class PrivacyAndSecurityActivity extends AppCompatActivity {
  private HashMap viewCache;

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.Companion.wrap(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_privacy_and_security);
    String email = this.getIntent().getStringExtra("email");
    boolean emailMissing;
    // A null or empty extra skips the save; a non-empty one is appended with no duplicate check
    // made here.
    if (email != null && email.length() != 0) {
      emailMissing = false;
    } else {
      emailMissing = true;
    }
    if (!emailMissing) {
      List list = AppPreferences.INSTANCE.getPrivacyAndSecurityEmails();
      list.add(email);
      // The list is written back after adding, so the change is stored through AppPreferences, not
      // only in the list object that was read.
      AppPreferences.INSTANCE.setPrivacyAndSecurityEmails(list);
    }

    ((Button) this.getCachedView(ViewIds.btnContinue)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        PrivacyAndSecurityActivity.this
                .startActivity(new Intent(PrivacyAndSecurityActivity.this,
                        MainActivity.class));
        PrivacyAndSecurityActivity.this.finish();
      }
    });
  }

  /**
   * Same lazy id-to-view cache as in MainActivity; null lookups are stored but repeated on later
   * calls.
   */
  public View getCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View) this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }
}
