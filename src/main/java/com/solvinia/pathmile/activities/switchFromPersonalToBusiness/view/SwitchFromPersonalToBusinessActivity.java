/*
 * Collects a company name, validates it and asks the presenter to create the company, then shows
 * the outcome. The presenter calls back into this activity through showProgress, showMessage and
 * navigateToMain. Connectivity is checked once in onCreate. When offline, a no-internet layout
 * with a retry button is shown, and the button re-checks the connection. Views are looked up
 * through a lazy id-to-view cache, and onDestroy detaches the presenter so its network
 * subscriptions end with the activity.
 */
package com.solvinia.pathmile.activities.switchFromPersonalToBusiness.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.ViewIds;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.activities.switchFromPersonalToBusiness.presenter.SwitchPresenter;
import com.solvinia.pathmile.activities.switchFromPersonalToBusiness.presenter.SwitchPresenterImpl;
import com.solvinia.pathmile.extensions.ViewExtensionsKt;
import com.solvinia.pathmile.receivers.ConnectivityReceiver;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import kotlin.text.StringsKt;

public final class SwitchFromPersonalToBusinessActivity extends AppCompatActivity implements SwitchFromPersonalToBusinessView {
    private SwitchPresenter presenter;
    /**
     * Created lazily on the first lookup; keys are boxed view ids.
     */
    private HashMap _$_findViewCache;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its view inflation hooks apply to this screen.
        super.attachBaseContext(ViewPumpContextWrapper.Companion.wrap(newBase));
    }

    @Override
    public void showProgress(boolean isLoading) {
        if (isLoading) {
            ProgressBar progressBar = (ProgressBar)this._$_findCachedViewById(ViewIds.progressBar);
            ViewExtensionsKt.setVisible((View)progressBar);
        } else {
            ProgressBar progressBar = (ProgressBar)this._$_findCachedViewById(ViewIds.progressBar);
            ViewExtensionsKt.setGone((View)progressBar);
        }

    }

    @Override
    public void showMessage(String message) {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast toast = Toast.makeText((Context)this, (CharSequence)message, 0);
        toast.show();
    }

    @Override
    public void navigateToMain() {
        Intent intent = new Intent((Context)this, MainActivity.class);
        this.startActivity(intent);
        // Finishing means Back from the main screen does not return here.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_switch_from_personal_to_business);
        // Created after setContentView; the presenter's callbacks reach views that must already
        // exist.
        this.presenter = (SwitchPresenter)(new SwitchPresenterImpl(this));
        ((Button)this._$_findCachedViewById(ViewIds.btnConfirm)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EditText companyNameEditText = (EditText)SwitchFromPersonalToBusinessActivity.this._$_findCachedViewById(ViewIds.companyNameEditText);
                Editable companyName = companyNameEditText.getText();
                CharSequence trimmed = StringsKt.trim(companyName);
                // Whitespace-only input counts as empty. For example, "   " trims to length 0 and
                // takes this branch.
                if (trimmed.length() == 0) {
                    // One shake of 700 ms repeated once, plus an inline error, instead of any
                    // request.
                    YoYo.with(Techniques.Shake).duration(700L).repeat(1).playOn((View)SwitchFromPersonalToBusinessActivity.this._$_findCachedViewById(ViewIds.companyNameEditText));
                    companyNameEditText = (EditText)SwitchFromPersonalToBusinessActivity.this._$_findCachedViewById(ViewIds.companyNameEditText);
                    companyNameEditText.setError((CharSequence)"Please enter a Company name");
                } else {
                    SwitchPresenter currentPresenter = SwitchFromPersonalToBusinessActivity.this.presenter;
                    companyNameEditText = (EditText)SwitchFromPersonalToBusinessActivity.this._$_findCachedViewById(ViewIds.companyNameEditText);
                    // The untrimmed text is sent. For example, " Acme " passes the check and
                    // reaches the presenter with its spaces.
                    String name = companyNameEditText.getText().toString();
                    currentPresenter.createCompany(name);
                }
            }
        }));
        ((TextView)this._$_findCachedViewById(ViewIds.txtCancel)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SwitchFromPersonalToBusinessActivity.this.finish();
            }
        }));
        // Checked only when the screen is created; losing the connection later does not bring this
        // layout back.
        if (!ConnectivityReceiver.Companion.isConnected()) {
            View noInternetLayout = this._$_findCachedViewById(ViewIds.noInternetLayout);
            ViewExtensionsKt.setVisible(noInternetLayout);
            Button btnRetry = (Button)noInternetLayout.findViewById(R.id.btnRetry);
            btnRetry.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    SwitchFromPersonalToBusinessActivity.this.showProgress(true);
                    // Disabling the button blocks repeated taps while a check is pending.
                    btnRetry.setEnabled(false);
                    if (!ConnectivityReceiver.Companion.isConnected()) {
                        (new Handler()).postDelayed((Runnable)(new Runnable() {
                            @Override
                            public final void run() {
                                SwitchFromPersonalToBusinessActivity.this.showProgress(false);
                                btnRetry.setEnabled(true);
                            }
                        }), 3000L);
                    } else {
                        View layout = SwitchFromPersonalToBusinessActivity.this._$_findCachedViewById(ViewIds.noInternetLayout);
                        // Once online, the layout is hidden and the button is left disabled, since
                        // it is no longer visible.
                        ViewExtensionsKt.setGone(layout);
                        SwitchFromPersonalToBusinessActivity.this.showProgress(false);
                    }

                }
            }));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the presenter's tracked network subscription so its callbacks stop after the
        // activity is gone.
        this.presenter.detachView();
    }

    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        // A view not found is stored as null and looked up again on the next call.
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }
}
