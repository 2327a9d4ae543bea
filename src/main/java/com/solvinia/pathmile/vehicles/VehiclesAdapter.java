/*
 * RecyclerView adapter that shows one row per Vehicle in the list it is given. Each row is
 * inflated from vehicles_row and holds a single title text. The title is the nickname when one is
 * set, otherwise the make and model joined by a space, otherwise the make alone.
 */
package com.solvinia.pathmile.vehicles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.room.models.Vehicle;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class VehiclesAdapter extends RecyclerView.Adapter<VehiclesAdapter.VehicleViewHolder>  {

    /**
     * This list is the caller's own reference, not a copy. Changes made to it elsewhere show up in
     * getItemCount and binding once the adapter is notified.
     */
    private final List<Vehicle> vehicles;

    @Override
    public  void onBindViewHolder( VehiclesAdapter.VehicleViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder,  "holder");
        Vehicle vehicle = this.vehicles.get(position);
        if (vehicle.getNickname() != null) {
            holder.getTitleView().setText(vehicle.getNickname());
        } else if (vehicle.getModel() != null) {
            TextView titleView = holder.getTitleView();
            String make = vehicle.getMake();
            StringBuilder builder = new StringBuilder();
            builder.append(make).append(' ');
            builder.append(vehicle.getModel());
            String title = builder.toString();
            titleView.setText(title);
        } else {
            holder.getTitleView().setText(vehicle.getMake());
        }

    }

    @Override
    public  VehicleViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent,  "parent");
        // Passing parent lets the row root take its layout params from the parent. attachToRoot is
        // false because the RecyclerView attaches rows itself.
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicles_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewHolder, "viewHolder");
        return new VehicleViewHolder(viewHolder);
    }

    @Override
    public int getItemCount() {
        return this.vehicles.size();
    }

    /**
     * The context argument is only checked for null and is never stored.
     */
    public VehiclesAdapter( Context context,  List<Vehicle> vehicles) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(vehicles, "vehicles");
        this.vehicles = vehicles;
    }

    public final class VehicleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public final TextView getTitleView() {
            return this.titleView;
        }

        public VehicleViewHolder( View itemLayoutView) {
            super(itemLayoutView);
            Intrinsics.checkNotNullParameter(itemLayoutView, "itemLayoutView");
            {
                // checkNotNull throws if vehicles_row has no txtTitle view, and the cast assumes
                // that view is a TextView.
                View view = itemLayoutView.findViewById(R.id.txtTitle);

                Intrinsics.checkNotNull(view);

                this.titleView = (TextView) view;
            }
        }
    }
}
