/*
 * Wires the classify button in the reports list. A tap logs an analytics event and opens
 * MainActivity on the drives still to classify for the report's date.
 */
package com.solvinia.pathmile.navigation.reports.viewholders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.util.analytics.AnalyticsLogger;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

/**
 * Button to classify the drives.
 */
public final class ClassifyButtonViewHolder extends ChildViewHolder {
    private final Context context;
    private final FirebaseAnalytics analytics;
    private final Button classifyButton;

    public ClassifyButtonViewHolder(@NonNull Context context, @NonNull View itemView,
                                    @NonNull FirebaseAnalytics mFirebaseAnalytics) {
        super(itemView);
        this.context = context;
        this.analytics = mFirebaseAnalytics;
        classifyButton = itemView.findViewById(R.id.btnClassifyNow);
    }

    public void bind(final String dateReports, double totalMiles) {
        classifyButton.setOnClickListener(v -> {
            // The event is logged before the screen starts, so it is sent even if startActivity
            // then throws.
            AnalyticsLogger.INSTANCE.logEvent(analytics, "classify_now_pressed", "classify");
            Intent newIntent = new Intent(context, MainActivity.class);
            // The new-task flag lets the start work from a context that is not an Activity.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Uses the same extras keys as CategoryButtonViewHolder, with category 3 alongside the
            // 1 and 2 that class sends for Personal and Business.
            newIntent.putExtra("category", 3);
            newIntent.putExtra("reportDate", dateReports);
            context.startActivity(newIntent);
        });
    }
}
