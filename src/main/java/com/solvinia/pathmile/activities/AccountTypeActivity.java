/*
 * Shows a choice between Personal and Business account types, built from two copies of one row
 * layout, each holding a txtType label, an icon and a radioButton. Business starts checked, and
 * tapping either row checks its own radio button and unchecks the other, so exactly one stays
 * checked. Continue opens SwitchFromPersonalToBusinessActivity with no extras, whichever row is
 * checked. Views are found through findCachedViewById, which stores findViewById results by id.
 */
package com.solvinia.pathmile.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvinia.pathmile.ViewIds;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.switchFromPersonalToBusiness.view.SwitchFromPersonalToBusinessActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class AccountTypeActivity extends AppCompatActivity {
    /**
     * Maps boxed view ids to views and is created on the first lookup.
     */
    private HashMap viewCache;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the ViewPump font interceptor installed in App reach the
        // views this activity inflates.
        Intrinsics.checkNotNullParameter(newBase, "newBase");
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_account_type);
        // Both rows use the same child ids, so each child is looked up inside its own row view
        // rather than on the whole activity.
        View typeView = this.findCachedViewById(ViewIds.personalType);
        Intrinsics.checkNotNullExpressionValue(typeView, "personalType");
        TextView txtType = (TextView) typeView.findViewById(ViewIds.txtType);
        Intrinsics.checkNotNullExpressionValue(txtType, "personalType.txtType");
        // Only the personal row gets its label and icon set here; the business row keeps whatever
        // its layout declares.
        txtType.setText("Personal");
        typeView = this.findCachedViewById(ViewIds.personalType);
        Intrinsics.checkNotNullExpressionValue(typeView, "personalType");
        ImageView icon = (ImageView) typeView.findViewById(ViewIds.icon);
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.purpose_customer_visit);
        icon.setImageDrawable(drawable);
        typeView = this.findCachedViewById(ViewIds.businessType);
        Intrinsics.checkNotNullExpressionValue(typeView, "businessType");
        RadioButton businessRadioButton = (RadioButton) typeView.findViewById(ViewIds.radioButton);
        typeView = this.findCachedViewById(ViewIds.personalType);
        Intrinsics.checkNotNullExpressionValue(typeView, "personalType");
        RadioButton personalRadioButton = (RadioButton) typeView.findViewById(ViewIds.radioButton);
        Intrinsics.checkNotNullExpressionValue(businessRadioButton, "businessRadioButton");
        // Business is the starting choice on every launch, since savedInstanceState is not read.
        businessRadioButton.setChecked(true);
        // The rows, not the radio buttons, take the taps, and each listener sets both buttons so
        // the two can never be checked together.
        this.findCachedViewById(ViewIds.businessType).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intrinsics.checkNotNullExpressionValue(businessRadioButton, "businessRadioButton");
                businessRadioButton.setChecked(true);
                Intrinsics.checkNotNullExpressionValue(personalRadioButton, "personalRadioButton");
                personalRadioButton.setChecked(false);
            }
        });
        this.findCachedViewById(ViewIds.personalType).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intrinsics.checkNotNullExpressionValue(businessRadioButton, "businessRadioButton");
                businessRadioButton.setChecked(false);
                Intrinsics.checkNotNullExpressionValue(personalRadioButton, "personalRadioButton");
                personalRadioButton.setChecked(true);
            }
        });
        ((Button) this.findCachedViewById(ViewIds.btnContinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The chosen account type is not put on the intent; the next screen gets no extras
                // from here.
                AccountTypeActivity.this.startActivity(new Intent((Context) AccountTypeActivity.this, SwitchFromPersonalToBusinessActivity.class));
            }
        });
    }

    /**
     * When id is not in the content view, null is stored, but get still returns null on later
     * calls, so that id is looked up again each time.
     */
    public View findCachedViewById(int id) {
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
