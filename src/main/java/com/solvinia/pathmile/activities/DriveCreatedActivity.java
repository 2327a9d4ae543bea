package com.solvinia.pathmile.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immediately opens MainActivity flagged from_notification, with reportDate set to the current
 * month and, when the launch intent carries a numeric category_id string, a category, then
 * finishes itself.
 */
public final class DriveCreatedActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_created);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("from_notification", true);
        DateUtils dateUtils = DateUtils.INSTANCE;
        Calendar calendar = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(calendar, "Calendar.getInstance()");
        Date time = calendar.getTime();
        Intrinsics.checkNotNullExpressionValue(time, "Calendar.getInstance().time");
        // The "yyyy-MM" pattern gives a four-digit year, a dash and a two-digit month, taken from
        // the device clock at launch.
        intent.putExtra("reportDate", dateUtils.formatDate(time, "yyyy-MM"));

        try {
            Intent launchIntent = this.getIntent();
            Intrinsics.checkNotNullExpressionValue(launchIntent, "intent");
            Bundle extras = launchIntent.getExtras();
            // Both checks are needed: getExtras can return null, and the bundle may lack the key.
            if (extras != null && launchIntent.hasExtra("category_id")) {
                String categoryId = extras.getString("category_id");
                if (categoryId != null) {
                    // A category_id of "0" becomes category 3, while any other integer, such as
                    // "5", is passed through as 5.
                    if (Integer.parseInt(categoryId) != 0) {
                        intent.putExtra("category", Integer.parseInt(categoryId));
                    } else {
                        intent.putExtra("category", 3);
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        this.startActivity(intent);
        // Finishing right after the launch keeps this activity off the back stack.
        this.finish();
    }
}
