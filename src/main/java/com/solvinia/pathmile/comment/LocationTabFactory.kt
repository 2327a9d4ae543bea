/*
 * Fragment that shows a drive's map image and opens PersonalViewActivity with that drive when the
 * map is tapped. The Drive comes from the arguments under "drive", is loaded through GlideHolder
 * with GlideImageListener hiding the spinner, and is handed on as Gson JSON.
 */
package com.solvinia.pathmile.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.activities.PersonalViewActivity
import com.solvinia.pathmile.modules.GlideHolder
import com.solvinia.pathmile.network.response.drive.Drive

class LocationTabFactory : Fragment() {

    companion object {
        fun newInstance(item: String): LocationTabFactory {
            val fragment = LocationTabFactory()
            val b = Bundle()
            b.putString("item", item)
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * Set in onAttach, which runs before onCreateView, so the non-null assertion used for the
     * Glide request holds while the fragment is attached.
     */
    private var mContext: Context? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.location_tab, container, false)
        // Arguments must hold a Drive parcelable under "drive"; without it this throws.
        val item = arguments!!.getParcelable<Drive>("drive")!!
        if (item.mapUrl != null) {
            val request = GlideHolder.getRequests(mContext!!)
                    .load(item.mapUrl)
                    .timeout(10000)
                    .centerCrop()
                    .placeholder(R.color.white)
                    .listener(GlideImageListener(rootView))
            request.into(rootView.findViewById<ImageView>(ViewIds.map))
        } else {
            // With no map URL nothing is loaded, so the spinner is hidden here instead of by the
            // listener.
            rootView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        }

        rootView.findViewById<ImageView>(ViewIds.map).setOnClickListener {
            val intent = Intent(context, PersonalViewActivity::class.java)

            // The drive goes over as a JSON string, so the receiving screen has to parse it rather
            // than read a parcelable.
            val json = Gson().toJson(item)
            intent.putExtra("drive", json)
            context!!.startActivity(intent)
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
