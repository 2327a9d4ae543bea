/*
 * Fills a collapsible group card from a ReportCategory with its name, its amount as a rounded
 * dollar figure, and a look chosen by an integer type. The expandable list calls expand and
 * collapse as the group opens and closes, and both set the arrow image.
 */
package com.solvinia.pathmile.navigation.reports.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.navigation.reports.category.ReportCategory;
import com.solvinia.pathmile.util.KeyboardHelper;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

/**
 * Card for a report category.
 */
public final class CategoryViewHolder extends GroupViewHolder {
    private final Context context;
    private TextView categoryText;
    private ImageView arrowImage;
    private ImageView typeImage;
    private TextView milesText;
    private View legendLine;
    private TextView loggedText;

    public CategoryViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        categoryText = itemView.findViewById(R.id.txtCategory);
        arrowImage = itemView.findViewById(R.id.imgArrow);
        typeImage = itemView.findViewById(R.id.imgType);
        milesText = itemView.findViewById(R.id.txtMiles);
        legendLine = itemView.findViewById(R.id.legendLine);
        loggedText = itemView.findViewById(R.id.txtLogged);
    }

    public void bind(@NonNull ExpandableGroup<?> group, @NonNull final int type) {
        // The group must be a ReportCategory, or this cast throws ClassCastException.
        final ReportCategory category = (ReportCategory) group;
        categoryText.setText(category.getName());
        milesText.setText("$" + KeyboardHelper.NumberRounder.round(category.getAmount()));
        // A category with no subcategories has nothing to expand into, so its arrow is hidden.
        if (category.getSubCategoryCount() == 0)
            arrowImage.setVisibility(View.GONE);
        // Type 0 and any value not listed keep the layout's own icon and texts. Type 1 swaps in
        // the business drive icon. Type 2 marks the card as unclassified, labels it POTENTIAL and
        // hides both the legend line and the arrow.
        switch (type) {
            default:
            case 0:
                break;
            case 1:
                typeImage.setImageResource(R.drawable.ic_manual_drive_business);
                break;
            case 2:
                typeImage.setImageResource(R.drawable.ic_reports_unclassified);
                loggedText.setText("POTENTIAL");
                milesText.setText("$" + KeyboardHelper.NumberRounder.round(category.getAmount()));
                legendLine.setVisibility(View.GONE);
                arrowImage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void collapse() {
        // Runs when the group closes and reloads the down arrow from resources.
        arrowImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_down));
    }

    @Override
    public void expand() {
        arrowImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_down));
    }
}
