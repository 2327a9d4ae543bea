/*
 * Binds one category row of the reports list to a button and a background image, and a tap on
 * either opens MainActivity on that category's drives for the report's date. bind picks Business
 * or Personal from the item's icon and tints the row for Business. A click then turns that choice
 * into a number and puts it in the intent extras, along with the date.
 */
package com.solvinia.pathmile.navigation.reports.viewholders;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.activities.MainActivity;
import com.solvinia.pathmile.network.response.reports.TotalSubCategoriesMilesItem;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

/**
 * Button that opens the drives of the personal or business category.
 */
public final class CategoryButtonViewHolder extends ChildViewHolder {
    private final Context context;
    private TextView categoryButton;
    private ImageView backgroundImage;
    /**
     * Set by every bind and read when a click runs, so it holds the choice from the latest bind of
     * this holder.
     */
    private String category;

    public CategoryButtonViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        categoryButton = itemView.findViewById(R.id.txtCategoryButton);
        backgroundImage = itemView.findViewById(R.id.imgBack);
    }

    public void bind(TotalSubCategoriesMilesItem items, String dateReports) {
        // Any icon other than "business" keeps Personal, and a null icon does too: equals is
        // called on the literal, so null does not throw.
        category = "Personal";
        if ("business".equals(items.getIcon())) {
            category = "Business";
            categoryButton.setTextColor(ContextCompat.getColor(App.Companion.getInstance().getApplicationContext(), R.color.strong_arctic_blue));


            backgroundImage.setColorFilter(
                    new PorterDuffColorFilter(
                            ContextCompat.getColor(
                                    App.Companion.getInstance().getApplicationContext(),
                                    R.color.strong_arctic_blue
                            ),
                            PorterDuff.Mode.MULTIPLY));
        }
        categoryButton.setOnClickListener(v -> launchReports(category, dateReports));
        backgroundImage.setOnClickListener(v -> launchReports(category, dateReports));
    }


    private void launchReports(final String category, final String dateReports) {
        int savedCategory;
        // Any string other than "Business" falls through default into the Personal case:
        // "Business" gives 2, and "Personal" or anything else gives 1.
        switch (category) {
            case "Business":
                savedCategory = 2;
                break;
            default:
            case "Personal":
                savedCategory = 1;
                break;
        }
        Intent newIntent = new Intent(context, MainActivity.class);
        // Starting an activity from a context that is not an Activity needs this new-task flag.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.putExtra("category", savedCategory);
        newIntent.putExtra("reportDate", dateReports);
        context.startActivity(newIntent);
    }
}
