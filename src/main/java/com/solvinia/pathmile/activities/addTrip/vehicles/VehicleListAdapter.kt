/*
 * Shows each vehicle's make as one row of a RecyclerView. onCreateViewHolder inflates a row and
 * the holder finds its TextView once, then onBindViewHolder writes the make of the vehicle at the
 * given position into it, with getItemCount bounding positions to the list size.
 */
package com.solvinia.pathmile.activities.addTrip.vehicles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvinia.pathmile.R
import com.solvinia.pathmile.room.models.Vehicle

class VehicleListAdapter(private val vehicles: MutableList<Vehicle>): RecyclerView.Adapter<VehicleListAdapter.VehicleViewHolder>() {

    override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
        val vehicle = vehicles[position]
        holder.vehicleText.text = vehicle.make
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
        val view = LayoutInflater.from(parent.context)

        // The parent is passed so the row's layout params resolve against it, and attachToRoot is
        // false because RecyclerView attaches the row itself.
        return VehicleViewHolder(view.inflate(R.layout.add_trip_vehicle_list_row, parent, false))
    }

    override fun getItemCount(): Int {
        return vehicles.size
    }

    class VehicleViewHolder(view: View): RecyclerView.ViewHolder(view) {

        /**
         * Looked up once per holder and reused on every later bind, which avoids a view search on
         * each scroll.
         */
        val vehicleText = view.findViewById(R.id.txtVehicle) as TextView

    }
}
