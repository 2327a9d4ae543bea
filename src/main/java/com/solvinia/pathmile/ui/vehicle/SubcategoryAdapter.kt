/*
 * RecyclerView adapter listing subcategories with a shortened name and an icon looked up by a
 * "sub_" prefixed name, passing a tapped item to onItemClick. The last position is always drawn as
 * an "add custom" entry.
 */
package com.solvinia.pathmile.ui.vehicle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvinia.pathmile.R
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem
import com.solvinia.pathmile.shared.helpers.DrawableHelper

class SubcategoryAdapter(
    private val context: Context,
    private var subCategories: List<SubCategoriesItem>,
    private val onItemClick: (item: SubCategoriesItem) -> Unit,
) : RecyclerView.Adapter<SubcategoryAdapter.SubCategoryViewHolder>() {

    fun setSubCategories(mSubCategories: List<SubCategoriesItem>) {
        subCategories = mSubCategories
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SubCategoryViewHolder, position: Int) {

        val item = subCategories[position]


        // Both name and icon must be non-null; a null one throws during binding.
        val name = item.name!!

        // Names of 25 or more characters become the first 22 plus "...", so a 30-character name
        // shows as 25 characters while a 24-character one is shown whole.
        val limit = name.length >= 25
        if (limit) {
            holder.nameText.text = "${name.substring(0, 22)}..."
        } else {
            holder.nameText.text = item.name

        }
        holder.iconView.setImageDrawable(
            DrawableHelper.getDrawableByName(
                context,
                "sub_${item.icon!!}"
            )
        )

        // The last row overrides the text and icon just set, but its click still reports the real
        // item at that position.
        if (position == subCategories.size - 1) {
            holder.nameText.text = "add custom"
            holder.iconView.setImageResource(R.drawable.ic_all_field_gray)
        }
        holder.itemView.setOnClickListener {
            onItemClick(item)
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SubcategoryAdapter.SubCategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.subcategory_item, parent, false)

        return SubCategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subCategories.size
    }

    /**
     * Views are found once per inflated row.
     */
    inner class SubCategoryViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
        var nameText: TextView = itemLayoutView.findViewById(R.id.txtName)
        var iconView: ImageView = itemLayoutView.findViewById(R.id.icon)
    }
}
