/*
 * Shows vehicles as a single-choice list whose choice is kept in each vehicle's checked flag, not
 * in the adapter. The constructor checks the vehicle whose id matches selectedVehicleId.
 * toggleChecked and checkExclusive rewrite the flags of the whole list and redraw every row.
 * onBindViewHolder reads the flags back into the disabled checkboxes and builds either a vehicle
 * title or the add row.
 */
package com.solvinia.pathmile.ui.vehicle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solvinia.pathmile.R
import com.solvinia.pathmile.room.models.Vehicle

/**
 * Vehicles of the trip card's vehicle tab as a single choice list. The checked flag lives on the
 * vehicle objects of the caller's list, which is not copied. A vehicle without an id is the "add a
 * vehicle" row that the tab appends for admins.
 */
class VehicleListAdapter(
    private val context: Context,
    private val vehicles: MutableList<Vehicle>,
    selectedVehicleId: Int?
) : RecyclerView.Adapter<VehicleListAdapter.VehicleViewHolder>() {

    init {
        // Only the drive's own vehicle starts checked.
        vehicles.forEach { it.checked = it.id != null && it.id == selectedVehicleId }
    }

    /**
     * Flips the vehicle at position and unchecks every other one. Returns true when the vehicle is
     * checked afterwards, false when the tap took the check away.
     */
    fun toggleChecked(position: Int): Boolean {
        // The new state is the opposite of the current one, and a null flag counts as unchecked.
        // Tapping the checked vehicle leaves nothing checked; tapping any other vehicle checks it
        // alone.
        val checked = vehicles[position].checked != true
        vehicles.forEach { it.checked = false }
        vehicles[position].checked = checked
        // Every row is redrawn, not just the tapped one, because the previously checked row may be
        // anywhere in the list.
        notifyItemRangeChanged(0, vehicles.size)
        return checked
    }

    /**
     * Checks the vehicle at position and unchecks every other one.
     */
    fun checkExclusive(position: Int) {
        // Unlike toggleChecked, a second call on the checked vehicle keeps it checked.
        vehicles.forEach { it.checked = false }
        vehicles[position].checked = true
        notifyItemRangeChanged(0, vehicles.size)
    }

    override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
        val vehicle = vehicles[position]
        // Both branches set every view, because recycled rows keep what they showed before.
        if (vehicle.id == null) {
            holder.nameText.text = context.getString(R.string.vehicle_tab_add)
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.strong_arctic_blue))
            holder.checkBox.visibility = View.GONE
        } else {
            // Title order: nickname, then make plus model, then make alone.
            holder.nameText.text = when {
                vehicle.nickname != null -> vehicle.nickname
                vehicle.model != null -> "${vehicle.make} ${vehicle.model}"
                else -> vehicle.make
            }
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.baltic_sea))
            holder.checkBox.visibility = View.VISIBLE
            // A null checked flag shows as unchecked.
            holder.checkBox.isChecked = vehicle.checked == true
        }
        // The checkbox only shows the state; the tab's row touch listener changes it.
        holder.checkBox.isEnabled = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_checkbox, parent, false)
        return VehicleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return vehicles.size
    }

    class VehicleViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        val nameText: TextView = itemLayoutView.findViewById(R.id.txtVehicleName)
        val checkBox: CheckBox = itemLayoutView.findViewById(R.id.vehicleCheckBox)
    }
}
