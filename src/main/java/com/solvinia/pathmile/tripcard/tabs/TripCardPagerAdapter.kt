/*
 * Feeds a three-page trip card pager. Each page is a fresh fragment carrying the same drive as a
 * parcelable under the "drive" key. createTabView builds the matching tab header, with its icon
 * taken from tabIcons at the same position. The order of tabIcons and the order of the getItem
 * branches must stay aligned, and getCount must not exceed the number of icons.
 */
package com.solvinia.pathmile.tripcard.tabs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.solvinia.pathmile.R
import com.solvinia.pathmile.comment.CommentFragment
import com.solvinia.pathmile.comment.LocationTabFactory
import com.solvinia.pathmile.comment.VehicleTabFragment
import com.solvinia.pathmile.network.response.drive.Drive

class TripCardPagerAdapter(
    private val context: Context,
    fragmentManager: FragmentManager,
    private val drive: Drive
) :
    FragmentPagerAdapter(fragmentManager) {
    /**
     * Indexed by page position, so its order (location, note, vehicle) mirrors the getItem
     * branches.
     */
    private val tabIcons = intArrayOf(R.drawable.ic_location_selector, R.drawable.ic_note_selector, R.drawable.ic_vehicle_selector)

    override fun getItem(position: Int): Fragment {
        val bundle: Bundle
        val fragment: Fragment
        when (position) {
            0 -> {
                fragment = LocationTabFactory.newInstance("LocationTabFragment")
                bundle = Bundle()
                bundle.putParcelable("drive", drive)
                fragment.arguments = bundle
            }
            1 -> {
                fragment = CommentFragment.newInstance("CommentTabFragment")
                bundle = Bundle()
                bundle.putParcelable("drive", drive)
                fragment.arguments = bundle
            }
            else -> {
                // Any position other than 0 or 1 lands here, so page 2 is the vehicle tab.
                fragment = VehicleTabFragment.newInstance("VehicleTabFragment")
                bundle = Bundle()
                bundle.putParcelable("drive", drive)
                fragment.arguments = bundle
            }

        }
        return fragment
    }

    override fun getCount(): Int {
        return 3
    }

    fun createTabView(position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.trip_card_custom_tab, null)
        val icon = view.findViewById<ImageView>(R.id.icon)
        // A position of 3 or more throws ArrayIndexOutOfBoundsException, since tabIcons has three
        // entries.
        icon.setImageResource(tabIcons[position])
        return view
    }

}
