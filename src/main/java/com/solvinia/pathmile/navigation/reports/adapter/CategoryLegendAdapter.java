/*
 * Feeds a RecyclerView of chart legend rows, one per subcategory item, each showing a name, a
 * drive count and a distance. updateSubcategories replaces the list with a copy plus a synthetic
 * Total row and refreshes everything. onBindViewHolder then picks the unit label from the metric
 * preference, hides the separator on the final row and restyles the Total row. The list field is
 * the only state these methods share.
 */
package com.solvinia.pathmile.navigation.reports.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvinia.pathmile.App;
import com.solvinia.pathmile.R;
import com.solvinia.pathmile.util.AppPreferences;
import com.solvinia.pathmile.network.response.reports.TotalSubCategoriesMilesItem;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CategoryLegendAdapter extends RecyclerView.Adapter<CategoryLegendAdapter.LegendViewHolder> {
    /**
     * Must not be null, because getItemCount and onBindViewHolder read it directly; the
     * constructor stores the caller's list as given, with no Total row.
     */
    private List<TotalSubCategoriesMilesItem> subcategories;
    /**
     * Passed to Calligraphy when fonts are applied.
     */
    private final Activity activity;

    // Copies the given items and appends a "Total" row (category id 5).
    public final void updateSubcategories(List<TotalSubCategoriesMilesItem> subcategories, int totalDrives, double miles) {
        // Copying means later changes to the caller's list do not reach the adapter, and the Total
        // row is never added to the caller's list.
        List<TotalSubCategoriesMilesItem> result = new ArrayList<>();
        for (TotalSubCategoriesMilesItem it : subcategories) {
            result.add(it);
        }
        // The Total row goes last: with two items passed in there are three rows, and the Total
        // row at position 2 is the one without a separator.
        result.add(new TotalSubCategoriesMilesItem(0, 5, "Total", "", miles, totalDrives));
        this.subcategories = result;
        this.notifyDataSetChanged();
    }

    @Override
    public LegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chart_legend_category, parent, false);
        return new LegendViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(LegendViewHolder holder, int position) {
        TotalSubCategoriesMilesItem item = this.subcategories.get(position);
        holder.getName().setText(item.getName());
        holder.getDrives().setText(item.getTotalDrives() + " Drives");
        // Only the label follows the preference and the value is not converted, so 34.5 shows as
        // "34.5 KM" or "34.5 Miles"; a null preference falls through to Miles.
        if (Objects.equals(AppPreferences.INSTANCE.getMetric(), "km")) {
            holder.getMiles().setText(item.getMiles() + " KM");
        } else {
            holder.getMiles().setText(item.getMiles() + " Miles");
        }

        // The last row has no separator line.
        if (position == this.subcategories.size() - 1) {
            holder.getLine().setVisibility(View.GONE);
        } else {
            holder.getLine().setVisibility(View.VISIBLE);
        }

        // The "Total" row is highlighted.
        if (item.getCategoryId() == 5) {
            // Color and font are set in both branches for the same reason: a recycled holder that
            // last showed the Total row would otherwise keep its semibold style.
            this.applyTextColorAndFont(holder, ContextCompat.getColor(App.Companion.getInstance().getApplicationContext(), R.color.baltic_sea), "fonts/opensans_semibold.ttf");
        } else {
            this.applyTextColorAndFont(holder, ContextCompat.getColor(App.Companion.getInstance().getApplicationContext(), R.color.dark_gray), "fonts/opensans_regular.ttf");
        }

    }

    private final void applyTextColorAndFont(LegendViewHolder holder, int color, String font) {
        holder.getName().setTextColor(color);
        holder.getDrives().setTextColor(color);
        holder.getMiles().setTextColor(color);
        CalligraphyUtils.applyFontToTextView(this.activity, holder.getName(), font);
        CalligraphyUtils.applyFontToTextView(this.activity, holder.getDrives(), font);
        CalligraphyUtils.applyFontToTextView(this.activity, holder.getMiles(), font);
    }

    @Override
    public int getItemCount() {
        return this.subcategories.size();
    }

    public CategoryLegendAdapter(Activity activity, List<TotalSubCategoriesMilesItem> subcategories) {
        super();
        this.activity = activity;
        this.subcategories = subcategories;
    }

    public final class LegendViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView drivesView;
        private final TextView milesView;
        private final View lineView;

        public final View getLine() {
            return this.lineView;
        }

        public final TextView getDrives() {
            return this.drivesView;
        }

        public final TextView getMiles() {
            return this.milesView;
        }

        public final TextView getName() {
            return this.nameView;
        }

        public LegendViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // Looked up once per holder; the casts require these ids to be TextViews in
            // chart_legend_category.
            View view = itemLayoutView.findViewById(R.id.txtSubcategory);
            this.nameView = (TextView) view;
            view = itemLayoutView.findViewById(R.id.txtDrives);
            this.drivesView = (TextView) view;
            view = itemLayoutView.findViewById(R.id.txtMiles);
            this.milesView = (TextView) view;
            view = itemLayoutView.findViewById(R.id.line);
            this.lineView = view;
        }
    }
}
