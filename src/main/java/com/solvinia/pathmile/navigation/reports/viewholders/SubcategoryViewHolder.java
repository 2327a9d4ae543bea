/*
 * Fills a subcategory card with its name, drive count and distance, then sets the color and font
 * of all three texts by category. Distance shows in miles unless the stored metric preference is
 * "km".
 */
package com.solvinia.pathmile.navigation.reports.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.network.response.reports.TotalSubCategoriesMilesItem;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.util.KeyboardHelper;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

/**
 * Card for a subcategory with its miles and drives.
 */
public final class SubcategoryViewHolder extends ChildViewHolder {
    private final Activity activity;
    private final TextView subcategoryText;
    private final TextView milesText;
    private final TextView drivesText;

    public SubcategoryViewHolder(@NonNull Activity activity, @NonNull View itemView) {
        super(itemView);
        this.activity = activity;
        subcategoryText = itemView.findViewById(R.id.txtSubcategory);
        milesText = itemView.findViewById(R.id.txtMiles);
        drivesText = itemView.findViewById(R.id.txtDrives);
    }

    public void bind(@NonNull TotalSubCategoriesMilesItem items) {
        subcategoryText.setText(items.getName());

        // Only counts above 1 take the plural, so 0 and 1 both read as "Drive".
        if (items.getTotalDrives() > 1) {
            drivesText.setText(items.getTotalDrives() + " Drives");
        } else {
            drivesText.setText(items.getTotalDrives() + " Drive");
        }
        // The text is written first in miles and replaced when the preference is "km". For
        // example, 10 miles becomes 16.09 before rounding and shows with " KM".
        milesText.setText(KeyboardHelper.NumberRounder.round(items.getMiles()) + " Miles");
        if ("km".equals(AppPreferences.INSTANCE.getMetric())) {
            milesText.setText(KeyboardHelper.NumberRounder.round((items.getMiles() * 1.609)) + " KM");
        }


        // Category id 5 gets the baltic_sea color with the semibold font, and every other id gets
        // dark_gray with the regular font, so a recycled card is reset either way.
        if (items.getCategoryId() == 5) {
            applyColorAndFont(ContextCompat.getColor(App.Companion.getInstance().getApplicationContext(), R.color.baltic_sea), "fonts/opensans_semibold.ttf");

        } else {
            applyColorAndFont(ContextCompat.getColor(App.Companion.getInstance().getApplicationContext(), R.color.dark_gray), "fonts/opensans_regular.ttf");

        }
    }

    private void applyColorAndFont(int color, String fontDestination) {
        subcategoryText.setTextColor(color);
        drivesText.setTextColor(color);
        milesText.setTextColor(color);

        // Calligraphy loads each font from the given asset path using the activity passed to the
        // constructor.
        CalligraphyUtils.applyFontToTextView(activity, subcategoryText, fontDestination);
        CalligraphyUtils.applyFontToTextView(activity, drivesText, fontDestination);
        CalligraphyUtils.applyFontToTextView(activity, milesText, fontDestination);
    }
}
