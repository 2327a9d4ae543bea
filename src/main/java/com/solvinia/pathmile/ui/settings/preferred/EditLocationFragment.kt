/*
 * Shows the user's saved regions from the repository's LiveData, with an empty-state text when
 * there are none. Every opening of the details screen goes through showLocationDetails, which
 * marks create mode in that fragment's arguments and adds the region when editing.
 */
package com.solvinia.pathmile.ui.settings.preferred

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.dao2.UserRegionsDao
import com.solvinia.pathmile.editlocation.EditPreferredLocationFragment
import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse
import com.solvinia.pathmile.shared.helpers.UiHelper
import java.io.Serializable
import javax.inject.Inject

/**
 * Settings list of the user's favorite locations. "+" opens EditPreferredLocationFragment to
 * create one; a row opens it on that location to edit or delete it.
 */
class EditLocationFragment : Fragment() {

    @Inject
    lateinit var userRegionsRepository: UserRegionsDao

    private lateinit var rootView: View

    companion object {
        /**
         * SettingsFragment reaches this companion under the name factory.
         */
        @JvmField
        val factory = this

        /**
         * The value is stored under "item" in the arguments, which survive fragment re-creation.
         */
        fun newInstance(item: String): EditLocationFragment {
            val fragment = EditLocationFragment()
            val args = Bundle()
            args.putString("item", item)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs here so the repository is set before onCreateView observes it.
        (activity!!.application as App).appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_favorite_locations, container, false)

        val appBar = rootView.findViewById<View>(R.id.appBar)
        // The title is a fixed English string, not a resource.
        appBar.findViewById<TextView>(R.id.txtAppBarTitle).text = "Favorite Locations"
        appBar.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            // Back pops the latest back-stack entry instead of finishing the activity.
            activity!!.supportFragmentManager.popBackStack()
        }
        val imgPlus = appBar.findViewById<ImageView>(R.id.imgPlus)
        // The plus icon is made visible on this screen and opens the details screen in create
        // mode.
        imgPlus.visibility = View.VISIBLE
        imgPlus.setOnClickListener { showLocationDetails(null) }

        val locationsList = rootView.findViewById<RecyclerView>(R.id.favoriteLocationsList)
        locationsList.layoutManager = LinearLayoutManager(context)

        // The list follows the stored regions, so a location created, edited or deleted on the
        // details screen is shown on return.
        userRegionsRepository.userRegionsLiveData.observe(viewLifecycleOwner) { regions ->
            locationsList.adapter = FavoriteLocationsAdapter(regions) { showLocationDetails(it) }
            // Each emission builds a new adapter over the whole list, and the empty text shows
            // only when that list has no regions.
            rootView.findViewById<TextView>(R.id.txtNoLocations).visibility =
                if (regions.isEmpty()) View.VISIBLE else View.GONE
        }

        return rootView
    }

    /**
     * Without a region the details screen opens in create mode; with one it opens on that region.
     */
    private fun showLocationDetails(region: UserRegionsResponse?) {
        // The details fragment gets its arguments from newInstance; requireArguments throws if
        // none were set, so the extra keys depend on that Bundle.
        val fragment = EditPreferredLocationFragment.newInstance("EditPreferredLocationFragment")
        // createFavoriteLocation is true exactly when region is null.
        fragment.requireArguments().putBoolean("createFavoriteLocation", region == null)
        if (region != null) {
            // UserRegionsResponse implements java.io.Serializable, so the whole region travels in
            // the Bundle.
            fragment.requireArguments().putSerializable("favoriteLocation", region as Serializable)
        }
        // activity!! throws if the fragment has been detached by the time the click arrives; the
        // tag passed here matches the one given to newInstance.
        UiHelper.showFragment(activity!!.supportFragmentManager,
            R.id.fragment_frame,
            fragment,
            "EditPreferredLocationFragment",
            true)
    }
}
