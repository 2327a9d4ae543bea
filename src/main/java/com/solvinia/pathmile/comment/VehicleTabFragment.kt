/*
 * Shows the vehicles that can be picked for one drive and sends the chosen vehicle to the server.
 * Dependencies are injected in onAttach. onCreateView reads the drive from the arguments and loads
 * the stored user off the main thread. Only when that user owns the drive does it attach a click
 * handler that toggles a row and posts the assignment. onResume observes the vehicle LiveData and
 * rebuilds the adapter on each change, adding a blank placeholder row for role 1 that opens
 * AddVehicleActivity. A vehicle created there comes back through onActivityResult, which assigns
 * it and sets a flag that the next list update uses to check its row.
 */
package com.solvinia.pathmile.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.activities.AddVehicleActivity
import com.solvinia.pathmile.dao2.CompanyDao
import com.solvinia.pathmile.dao2.UserDao
import com.solvinia.pathmile.dao2.VehicleDao
import com.solvinia.pathmile.di.component.ServiceComponent
import com.solvinia.pathmile.di.module.ApplicationModule
import com.solvinia.pathmile.di.module.DatabaseModule
import com.solvinia.pathmile.di.module.FirebaseModule
import com.solvinia.pathmile.extensions.enqueueSafely
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.requestBody.AssignVehicleToDrive
import com.solvinia.pathmile.network.response.drive.Drive
import com.solvinia.pathmile.room.models.Vehicle
import com.solvinia.pathmile.ui.vehicle.VehicleListAdapter
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.RecyclerItemTouchListener
import com.solvinia.pathmile.util.analytics.AnalyticsLogger
import javax.inject.Inject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Its injected fields are usable only after onAttach has run, and drive, root and rcvVehicles only
 * after onCreateView.
 */
class VehicleTabFragment : Fragment() {

    @Inject
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var vehicleRepository: VehicleDao

    @Inject
    lateinit var userRepository: UserDao

    @Inject
    lateinit var sessionStore: CompanyDao

    /**
     * Holds the Context passed to onAttach; in this class every use of context reads this field,
     * and the !! at each use throws if it is still null.
     */
    private var context: Context? = null

    /**
     * Holds the y coordinate seen on the previous move event; it is reset to 0 on each
     * ACTION_DOWN, so the first move compares against 0.
     */
    private var scrollOffset = 0f

    companion object Factory {
        /**
         * Stores the given string in the arguments under the key item and returns the new
         * fragment.
         */
        fun newInstance(item: String): VehicleTabFragment {

            val myFragment = VehicleTabFragment()

            val args = Bundle()
            args.putString("item", item)
            myFragment.arguments = args

            return myFragment
        }
    }

    /**
     * Taken from the App singleton when the fragment is constructed, so it is available even
     * before onAttach.
     */
    val pathMileService: PathMileService = App.getInstance().pathMileService
    /**
     * Replaced as a whole on every LiveData change and handed to the adapter, so a clicked
     * position indexes the same rows the adapter shows.
     */
    private var vehicles: MutableList<Vehicle> = mutableListOf()
    private lateinit var adapter: VehicleListAdapter
    private lateinit var rcvVehicles: RecyclerView
    private lateinit var drive: Drive
    private lateinit var root: View

    /**
     * Set when a vehicle comes back from AddVehicleActivity and cleared by the next non-empty list
     * update after it checks that row.
     */
    private var pendingScrollToNew = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only when resultCode is 111; in that case data!! throws if no Intent came back.
        if (resultCode == 111) {
            val resultBack = data!!.getBooleanExtra("resultBack", false)
            if (resultBack) {
                val vehicle =
                    Gson().fromJson(data.getStringExtra("vehicle"), Vehicle::class.java)

                // The flag is set before the request is sent, so the next list update checks the
                // row whether or not the assignment succeeds.
                pendingScrollToNew = true
                // Both callbacks are empty, so neither success nor failure changes the screen; the
                // list changes only through the LiveData observed in onResume.
                pathMileService.assignVehicleToDrive(
                    AssignVehicleToDrive(
                        drive.driveId!!,
                        vehicle.id!!
                    )
                ).enqueueSafely({
                    // nothing to do
                }, {
                    // nothing to do
                })
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context

        // Builds a new component on each attach and injects the four @Inject fields.
        ServiceComponent.builder().applicationModule(ApplicationModule(App.getInstance()))
            .databaseModule(DatabaseModule())
            .firebaseModule(FirebaseModule()).build().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.vehicle_tab, container, false)

        // The arguments must carry a parcelable Drive under the key drive; otherwise the !! throws
        // while the view is created.
        drive = arguments!!.getParcelable("drive")!!

        rcvVehicles = root.findViewById(R.id.rcvVehicles)
        rcvVehicles.layoutManager = LinearLayoutManager(context)
        rcvVehicles.addOnItemTouchListener(touchListener)

        // Reads the user on a background thread; uiThread then runs the listener setup on the main
        // thread.
        doAsync {
            val user = userRepository.getUser()

            uiThread {
                root.findViewById<LinearLayout>(R.id.linearAddVehicle).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Only role 1 can open AddVehicleActivity from the empty state; for other
                        // roles the tap does nothing.
                        if (AppPreferences.loggedUserRole == 1) {
                            val bundle = Bundle()
                            val intent = Intent(context, AddVehicleActivity::class.java)
                            bundle.putBoolean("create", true)
                            intent.putExtra("create", true)
                            intent.putExtra("primary", true)
                            intent.putExtra("vehicleTabFragment", true)
                            this@VehicleTabFragment.startActivityForResult(intent, 111)
                        }
                    }
                })

                // Row clicks are enabled only for the drive's owner. If no user is stored,
                // user?.id is null, so the listener is added only when drive.userId is also null.
                if (drive.userId == user?.id) {
                    rcvVehicles.addOnItemTouchListener(
                        RecyclerItemTouchListener(
                            context!!,
                            rcvVehicles,
                            object : RecyclerItemTouchListener.OnItemClickListener {
                                override fun onItemClick(
                                    view: View,
                                    position: Int
                                ) {
                                    // For role 1 the last index is the placeholder row added in
                                    // onResume. With 3 stored vehicles the list has 4 rows, so
                                    // tapping index 3 opens AddVehicleActivity.
                                    if (position == vehicles.size - 1) {
                                        if (AppPreferences.loggedUserRole == 1) {
                                            val intent = Intent(context!!, AddVehicleActivity::class.java)
                                            intent.putExtra("create", true)
                                            intent.putExtra("primary", true)
                                            intent.putExtra("vehicleTabFragment", true)
                                            this@VehicleTabFragment.startActivityForResult(intent, 111)
                                        } else {
                                            val vehicle = vehicles[position]
                                            val vehicleId = vehicle.id!!
                                            // When toggleChecked returns false, null is sent as
                                            // the vehicle id for the drive.
                                            val assignedVehicleId =
                                                if (adapter.toggleChecked(position)) vehicleId else null

                                            // The event carries the tapped vehicle's id whether
                                            // the row was checked or unchecked.
                                            AnalyticsLogger.logEvent(
                                                mFirebaseAnalytics,
                                                "changed_vehicle",
                                                vehicle.id.toString()
                                            )

                                            pathMileService.assignVehicleToDrive(
                                                AssignVehicleToDrive(
                                                    drive.driveId!!,
                                                    assignedVehicleId
                                                )
                                            ).enqueueSafely({
                                                // nothing to do
                                            }, {
                                                // nothing to do
                                            })
                                        }

                                    } else {
                                        val vehicle = vehicles[position]
                                        val vehicleId = vehicle.id!!
                                        val assignedVehicleId =
                                            if (adapter.toggleChecked(position)) vehicleId else null

                                        AnalyticsLogger.logEvent(
                                            mFirebaseAnalytics,
                                            "changed_vehicle",
                                            vehicle.id.toString()
                                        )

                                        pathMileService.assignVehicleToDrive(
                                            AssignVehicleToDrive(
                                                drive.driveId!!,
                                                assignedVehicleId
                                            )
                                        )
                                            .enqueueSafely({
                                                // nothing to do
                                        }, {
                                            // nothing to do
                                        })
                                    }
                                }

                                override fun onItemLongPress(
                                    view: View,
                                    position: Int
                                ) {

                                }
                            })
                    )
                }
            }

        }
        return root
    }

    override fun onResume() {
        super.onResume()

        // Removing the old observers first keeps repeated resumes from stacking several observers
        // on the same LiveData.
        vehicleRepository.vehiclesLiveData.removeObservers(this)
        vehicleRepository.vehiclesLiveData.observe(this, object : Observer<List<Vehicle>> {
            override fun onChanged(vehiclesList: List<Vehicle>?) {
                if (vehiclesList != null && vehiclesList.isNotEmpty()) {
                    // The placeholder row is added to the same list the adapter shows
                    vehicles = vehiclesList.toMutableList()
                    if (AppPreferences.loggedUserRole == 1) {
                        // Appending changes only the copy in vehicles; the adapter below is given
                        // that copy, so it also shows the placeholder row.
                        vehicles.add(Vehicle())
                    }

                    // A new adapter is built on every change, seeded with the drive's vehicleId.
                    adapter = VehicleListAdapter(
                        context!!,
                        vehicles, drive.vehicleId
                    )
                    rcvVehicles.adapter = adapter

                    if (pendingScrollToNew) {
                        // Checks the row just before the placeholder; with 4 stored vehicles and
                        // role 1 the list has 5 rows, so index 3 is checked.
                        adapter.checkExclusive(vehicles.size - 2)
                        pendingScrollToNew = false
                    }

                    root.findViewById<LinearLayout>(R.id.linearAddVehicle).visibility = View.GONE
                    root.findViewById<LinearLayout>(R.id.linearVehicles).visibility = View.VISIBLE
                } else {
                    // A null or empty list shows the add-vehicle layout instead of the list.
                    root.findViewById<LinearLayout>(R.id.linearAddVehicle).visibility = View.VISIBLE
                    root.findViewById<LinearLayout>(R.id.linearVehicles).visibility = View.GONE

                    // Roles other than 1 cannot add vehicles, so the empty state shows the
                    // no-vehicle icon and the ask-an-admin text.
                    if (AppPreferences.loggedUserRole != 1) {
                        root.findViewById<ImageView>(R.id.addCarIcon)
                            .setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_no_vehicle))

                        root.findViewById<LinearLayout>(R.id.linearAddVehicle).findViewById<TextView>(R.id.txtNoVehiclesTitle).setVisible()
                        root.findViewById<LinearLayout>(R.id.linearAddVehicle).findViewById<TextView>(
                            R.id.txtAddVehicle
                        ).text = resources.getString(R.string.ask_an_account_admin)
                    }
                }
            }

        })
    }

    /**
     * Only calls super; the observer registered in onResume uses the fragment itself as lifecycle
     * owner, so it is not removed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Added to rcvVehicles in onCreateView, before any row click listener.
     */
    private val touchListener = object : RecyclerView.OnItemTouchListener {
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            // Nothing to do here
        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Handle scroll in nested recyclerview
            val layoutManager = rcvVehicles.layoutManager as LinearLayoutManager
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    // At the start of each gesture the parent is asked not to intercept, so the
                    // nested list receives the moves.
                    scrollOffset = 0f
                    rv.parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    // Subtracting 0 leaves the raw event coordinates, so dX and dY are positions
                    // inside the RecyclerView, not distances moved.
                    val dX = e.x - 0f
                    val dY = e.y - 0f
                    if (Math.abs(dX) > Math.abs(dY)) {
                        // A smaller y than on the previous move means the finger went up. For
                        // example, 100 after 120 takes this branch.
                        if (dY < scrollOffset) {
                            if (layoutManager.findLastCompletelyVisibleItemPosition() == vehicles.size - 1) {
                                // reached the last item, let the parent intercept
                                rv.parent.requestDisallowInterceptTouchEvent(false)
                            } else {
                                rv.parent.requestDisallowInterceptTouchEvent(true)
                            }
                        } else if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            // reached the first item, let the parent intercept
                            rv.parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            rv.parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                    // Saves this y so the next move is compared against it.
                    scrollOffset = dY
                }
            }

            // Runs after the when for every event, so each event ends with the parent asked not to
            // intercept. Returning false leaves the touch with the RecyclerView's own handling.
            rv.parent.requestDisallowInterceptTouchEvent(true)
            return false

        }

        // Never called, because RecyclerView sends touch events here only after
        // onInterceptTouchEvent returns true.
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }
    }

}
