/*
 * Builds a blocking notice for an expired subscription. The dialog fills its window, cannot be
 * cancelled, and takes its title, description and plans link from AppPreferences. Owners get a
 * button that opens the plans link through a view intent. For everyone else the button is hidden
 * and the text container is stretched between the root's top and bottom with an animated
 * constraint change. Of the dialog's own controls, only the close icon dismisses it.
 */
package com.solvinia.pathmile.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.util.AppPreferences;

public final class FreeTrialExpiredDialog extends Dialog {
   public FreeTrialExpiredDialog(Context mContext) {
      super(mContext, 16973834);
   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.free_trial_expired);
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this.getContext(), R.color.dialog_background)));
        window = this.getWindow();
        window.setFlags(1024, 1024);
        this.setCancelable(false);
        View view = this.findViewById(R.id.txtExpiredTrialTitle);
        ((TextView)view).setText(AppPreferences.INSTANCE.getSubscriptionExpiredTitle());
        view = this.findViewById(R.id.txtExpiredTrialDescription);
        ((TextView)view).setText(AppPreferences.INSTANCE.getSubscriptionExpiredDescription());
        // The owner flag is read once here, so a change after creation does not update the layout.
        if (AppPreferences.INSTANCE.isOwner()) {
            view = this.findViewById(R.id.btnViewPlans);
            ((Button)view).setVisibility(View.VISIBLE);
        } else {
            view = this.findViewById(R.id.btnViewPlans);
            ((Button)view).setVisibility(View.GONE);
            final LinearLayout container = (LinearLayout)this.findViewById(R.id.linerLayoutContainer);
            // Padding is cleared before the container is re-pinned, so no inset remains inside it.
            container.setPadding(0, 0, 0, 0);
            final ConstraintLayout root = (ConstraintLayout)this.findViewById(R.id.root);
            final ConstraintSet constraintSet = new ConstraintSet();
            // Cloning copies the root's current constraints, so applying the set changes only the
            // two connections made below and keeps the rest.
            constraintSet.clone(root);
            // Pin the container to the top and bottom of the root
            constraintSet.connect(container.getId(), 3, root.getId(), 3, 0);
            constraintSet.connect(container.getId(), 4, root.getId(), 4, 0);
            // Must come before applyTo so the layout change is animated rather than instant.
            TransitionManager.beginDelayedTransition(root);
            constraintSet.applyTo(root);
        }

        ((Button)this.findViewById(R.id.btnViewPlans)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(AppPreferences.INSTANCE.getPlansUrl()));
                // The dialog stays open after the link is launched. When no app can open it, the
                // tap simply does nothing.
                try {
                    FreeTrialExpiredDialog.this.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open the link; nothing to do
                }
            }
        });
        ((ImageView)this.findViewById(R.id.imgClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FreeTrialExpiredDialog.this.dismiss();
            }
        });
    }
}
