/*
 * RecyclerView adapter that shows each Months entry as a row with its name and a divider and
 * passes the tapped entry to onMonthClick. The highlighted flag, fixed per adapter, switches the
 * styling of every row; setMonths and updateMonths swap in a new list and redraw all rows.
 */
package com.solvinia.pathmile.monthlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solvinia.pathmile.R
import com.solvinia.pathmile.model.calendar.Months
import org.jetbrains.anko.backgroundColor

class MonthsAdapter(
    private val context: Context,
    private var months: List<Months>,
    private val highlighted: Boolean = false,
    private val onMonthClick: (month: Months) -> Unit
) : RecyclerView.Adapter<MonthsAdapter.MonthViewHolder>() {

    fun setMonths(months: List<Months>) {
        this.months = months
        // No diffing is done, so every visible row is rebound.
        notifyDataSetChanged()
    }

    /**
     * Same as setMonths.
     */
    fun updateMonths(months: List<Months>) {
        setMonths(months)
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {

        val month = months[position]
        holder.apply {
            titleText.text = month.monthName
            when {
                // Only in highlighted mode does the top row lose its divider; every other row
                // shows one.
                highlighted && holder.adapterPosition == 0 -> {
                    divider.visibility = View.GONE
                }
                else -> {
                    divider.visibility = View.VISIBLE
                }
            }
            when {
                highlighted -> {
                    divider.backgroundColor = ContextCompat.getColor(context, R.color.hawkes_blue)
                }
                else -> {
                    // The row background is set only here; since highlighted never changes,
                    // highlighted rows keep the layout's own background.
                    divider.backgroundColor = ContextCompat.getColor(context, R.color.solitude)
                    monthRow.backgroundColor = ContextCompat.getColor(context, R.color.white)
                }
            }
        }
        // Set on each bind so a recycled row reports the month it now shows.
        holder.itemView.setOnClickListener {
            onMonthClick(month)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.month_list_row, parent, false)

        return MonthViewHolder(view)
    }

    override fun getItemCount(): Int {
        return months.size
    }

    inner class MonthViewHolder : RecyclerView.ViewHolder {
        val titleText: TextView
        val divider: View
        val monthRow: ConstraintLayout


        /**
         * Views are looked up once per inflated row, not on every bind.
         */
        constructor(v: View) : super(v) {

            titleText = v.findViewById(R.id.txtMonth)
            divider = v.findViewById(R.id.divider)
            monthRow = v.findViewById(R.id.monthRow)
        }
    }
}
