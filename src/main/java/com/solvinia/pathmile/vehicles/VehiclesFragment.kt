/*
 * Shows the user's vehicles from a remote repository in a RecyclerView, or a no-internet layout
 * with a retry button when the device is offline. onAttach injects the dependencies first.
 * onCreateView then wires the app bar, the row clicks and the app-wide event bus, and onResume
 * reloads the list whenever the device is connected. Tapping a row or the plus icon opens
 * AddVehicleActivity, either in create mode or with the chosen vehicle passed as JSON. Every Rx
 * subscription goes into one CompositeDisposable, which is cleared in onDestroy.
 */
package com.solvinia.pathmile.vehicles

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.activities.AddVehicleActivity
import com.solvinia.pathmile.bus.BooleanHolderC
import com.solvinia.pathmile.dao2.VehicleDao
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.interfaces.IVehicleRepository
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.room.models.Vehicle
import com.solvinia.pathmile.shared.helpers.UiHelper
import com.solvinia.pathmile.util.RecyclerItemTouchListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.HttpException
import retrofit2.Retrofit

class VehiclesFragment : Fragment() {

    // dependencies
    @Inject
    lateinit var retrofit: Retrofit

    @Inject
    lateinit var appComponent: VehicleDao

    @Inject
    lateinit var remoteVehicleRepository: IVehicleRepository

    @Inject
    lateinit var pathMileService: PathMileService


    private lateinit var rootView: View
    /**
     * Holds the bus subscription and one subscription per loadVehicles call; each onResume while
     * online adds another, and none are released before onDestroy.
     */
    private val disposables = CompositeDisposable()
    /**
     * Replaced on each successful load and handed to the adapter as is, so the position given to
     * onItemClick indexes the same list the rows were built from.
     */
    private var vehicles: MutableList<Vehicle> = mutableListOf()
    /**
     * Gates the "changes saved" snackbar: set true in every onResume and false once the snackbar
     * has been shown.
     */
    private var shouldLoad = true


    private fun subscribeToChangeEvents() {

        // Only BooleanHolderC events are acted on; any other event type on the bus falls through
        // the when and is ignored.
        disposables.add(App.getInstance()
            .bus()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .share()
            .subscribe { event ->

                when (event) {
                    // if data changed
                    is BooleanHolderC -> {
                        // For example, two flag-true events after one resume give one snackbar;
                        // the second is dropped until the next onResume re-arms shouldLoad.
                        if (shouldLoad && event.flag) {
                            showChangesSavedSnackbar()
                            shouldLoad = false
                        }
                    }
                }


            })
    }


    private fun loadVehicles() {
        // On success the list is rebuilt and the views switched to the list state; on error only
        // the progress bar is hidden.
        disposables.add(remoteVehicleRepository.getAll(1)
            .subscribe({

                // if success remove error layout and display recycler view
                vehicles = mutableListOf()

                // The else branch is the exact complement, so an empty result always yields a
                // one-item list holding the placeholder.
                if (it.data.isNotEmpty()) {
                    vehicles = it.data
                } else if (it.data.isEmpty()) {
                    // if the list is empty add a placeholder vehicle that opens the add vehicle screen
                    vehicles.clear()
                    // Placeholder row whose text fields all read "Add Vehicle", so an empty
                    // account still shows one tappable entry.
                    val vehicle = Vehicle(
                        null,
                        false,
                        null,
                        null,
                        null,
                        "Add Vehicle",
                        null,
                        "Add Vehicle",
                        "Add Vehicle",
                        "Add Vehicle",
                        null,
                        null
                    )
                    vehicles.add(vehicle)
                }
                // A new layout manager and adapter are attached on every successful load,
                // replacing whatever the RecyclerView showed before.
                rootView.findViewById<RecyclerView>(ViewIds.vehicles).layoutManager =
                    LinearLayoutManager(context)
                rootView.findViewById<RecyclerView>(ViewIds.vehicles).adapter =
                    VehiclesAdapter(context!!, vehicles)
                // Reverses the offline state set in onCreateView: the list views become visible
                // and the no-internet layout and spinner are hidden.
                rootView.findViewById<View>(ViewIds.view).visibility = View.VISIBLE
                rootView.findViewById<RecyclerView>(ViewIds.vehicles).visibility = View.VISIBLE
                rootView.findViewById<TextView>(ViewIds.description).visibility = View.VISIBLE
                rootView.findViewById<View>(ViewIds.noInternetLayout).visibility = View.GONE
                rootView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            }, {
                // on error hide the progress bar
                rootView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                // Only HTTP errors are reported to Crashlytics; other failures just hide the
                // spinner and leave the current layout in place.
                if (it is HttpException) {
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
            })
        )
    }

    private fun showChangesSavedSnackbar() {
        // Posts to the main looper with a 500 ms delay and looks up the snackbar container when
        // the delayed block runs.
        Handler(Looper.getMainLooper()).postDelayed({
            UiHelper.showSnackbar(
                rootView.findViewById<CoordinatorLayout>(ViewIds.snackBarLayout),
                "Changes saved successfully!"
            )
        }, 500)
    }

    // lifecycle events
    override fun onAttach(context: Context) {
        // Injection happens here so the @Inject fields are set before onCreateView and onResume
        // use remoteVehicleRepository.
        super.onAttach(context)
        (activity!!.application as App).appComponent.inject(this)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //rootview of the fragment
        rootView = inflater.inflate(R.layout.fragment_vehicles, container, false)


        //views specific for appbar
        val imgPlus = rootView.findViewById<View>(ViewIds.appBar).findViewById<ImageView>(
            R.id.imgPlus
        )

        // Connectivity is checked once, at view creation: when offline, the list, divider view,
        // description and plus icon are hidden and the no-internet layout is shown.
        if (!ConnectivityReceiver.isConnected) {
            rootView.findViewById<View>(ViewIds.noInternetLayout).visibility = View.VISIBLE
            rootView.findViewById<View>(ViewIds.view).visibility = View.GONE
            rootView.findViewById<RecyclerView>(ViewIds.vehicles).visibility = View.GONE
            rootView.findViewById<TextView>(ViewIds.description).visibility = View.GONE
            imgPlus.visibility = View.GONE
            val errorTryAgainBtn =
                rootView.findViewById<View>(ViewIds.noInternetLayout)
                    .findViewById<Button>(R.id.btnRetry)
            // Each tap shows the spinner and disables the button so repeated taps cannot queue
            // several checks.
            errorTryAgainBtn.setOnClickListener {
                rootView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
                errorTryAgainBtn.isEnabled = false
                // Still offline: the spinner stays for 3000 ms, then hides and the button is
                // re-enabled. Online: loadVehicles runs, and its success hides the no-internet
                // layout.
                if (!ConnectivityReceiver.isConnected) {
                    // keep loading circle for 3 seconds
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        rootView.findViewById<ProgressBar>(ViewIds.progressBar).visibility =
                            View.GONE
                        errorTryAgainBtn.isEnabled = true
                    }, 3000)
                } else {
                    loadVehicles()
                }
            }
        }

        //setting up (title/button/action bar etc) for vehicles fragment
        val txtAppBarTitle = rootView.findViewById<View>(ViewIds.appBar).findViewById<TextView>(
            R.id.txtAppBarTitle
        )
        txtAppBarTitle.text = "Vehicles"

        val imgBack = rootView.findViewById<View>(ViewIds.appBar).findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener { activity!!.onBackPressed() }

        // The plus icon is shown only when online at creation, matching the offline branch that
        // hides it.
        if (ConnectivityReceiver.isConnected) {
            imgPlus.visibility = View.VISIBLE
        }

        imgPlus.setOnClickListener {
            val bundle = Bundle()
            val intent = Intent(context, AddVehicleActivity::class.java)
            bundle.putBoolean("create", true)
            // AddVehicleActivity receives the "create" flag through the intent extra only.
            intent.putExtra("create", true)
            context!!.startActivity(intent)
            return@setOnClickListener
        }


        // on vehicle item click it will open AddVehicleActivity
        rootView.findViewById<RecyclerView>(ViewIds.vehicles).addOnItemTouchListener(
            RecyclerItemTouchListener(context!!,
                rootView.findViewById(ViewIds.vehicles),
                object : RecyclerItemTouchListener.OnItemClickListener {

                    override fun onItemClick(child: View, position: Int) {

                        val intent = Intent(context, AddVehicleActivity::class.java)

                        // A row whose id is null, such as the placeholder, opens create mode; any
                        // other row sends create=false plus the vehicle serialized with Gson under
                        // "vehicle".
                        if (vehicles[position].id == null) {
                            intent.putExtra("create", true)
                        } else {
                            intent.putExtra("create", false)
                            intent.putExtra("vehicle", Gson().toJson(vehicles[position]))
                        }
                        context!!.startActivity(intent)

                        return
                    }

                    override fun onItemLongPress(child: View, position: Int) {}
                })) // end of item click

        //subscrbing to rxevents

        subscribeToChangeEvents()
        return rootView
    }


    /**
     * Clearing disposes the bus subscription and any pending load, so no callback touches rootView
     * after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // destroy all disposable objects
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Re-arms the snackbar and reloads on every resume while connected, so returning from
        // AddVehicleActivity shows the updated list.
        shouldLoad = true
        if (ConnectivityReceiver.isConnected) {
            loadVehicles()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the given string under the "item" key in the fragment's arguments bundle.
         */
        fun newInstance(item: String): VehiclesFragment {
            val fragment = VehiclesFragment()
            val args = Bundle()
            args.putString("item", item)
            fragment.arguments = args
            return fragment
        }
    }

}
