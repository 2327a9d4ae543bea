package com.solvinia.pathmile.editlocation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvinia.pathmile.R
import com.solvinia.pathmile.network.response.searchLocation.SearchLocationResponse

/**
 * One row per address found by the location search. Taps are handled by the list's
 * RecyclerItemTouchListener, which looks the result up by position in the same list.
 */
class LocationsAdapter(private val locations: List<SearchLocationResponse>) :
    RecyclerView.Adapter<LocationsAdapter.LocationViewHolder>() {

    class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtAddress: TextView = itemView.findViewById(R.id.txtAddress)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.location_search_row, parent, false)
        return LocationViewHolder(itemView)
    }

    override fun getItemCount() = locations.size

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        holder.txtAddress.text = locations[position].address.name
    }
}
