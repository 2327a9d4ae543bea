/*
 * Lists favorite locations in a RecyclerView. onCreateViewHolder inflates a favorite_location_row
 * and keeps its two text views in a RegionViewHolder. onBindViewHolder fills them from the region
 * at the position and sets a click listener that passes that region to onRegionClick. The list is
 * only read, so its size is always the row count.
 */
package com.solvinia.pathmile.ui.settings.preferred

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvinia.pathmile.R
import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse

/**
 * One row per stored favorite location, showing its name and address; a tap hands the region to
 * the callback.
 */
class FavoriteLocationsAdapter(
    private val regions: List<UserRegionsResponse>,
    private val onRegionClick: (UserRegionsResponse) -> Unit
) : RecyclerView.Adapter<FavoriteLocationsAdapter.RegionViewHolder>() {

    class RegionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        val txtAddress: TextView = itemView.findViewById(R.id.txtAddress)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.favorite_location_row, parent, false)
        return RegionViewHolder(itemView)
    }

    override fun getItemCount() = regions.size

    override fun onBindViewHolder(holder: RegionViewHolder, position: Int) {
        val region = regions[position]
        holder.txtTitle.text = region.name
        holder.txtAddress.text = region.address
        // The listener is set again on every bind, so a recycled row reports the region it now
        // shows, not the one it held before.
        holder.itemView.setOnClickListener { onRegionClick(region) }
    }
}
