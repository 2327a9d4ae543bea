/*
 * Provides a screen that creates a new favorite location or edits or deletes an existing one, with
 * a map, an address search and a name field. onAttach injects the data sources; onCreateView
 * inflates the layout, loads the stored regions and the last location in the background, then
 * chooses create or edit mode from the arguments. In create mode, GPS and a debounced address
 * search move the map. In edit mode, the stored region fills the form. Save reads the map center,
 * reverse-geocodes it, checks the name and duplicates against `regions`, then writes remotely and
 * locally before popping the back stack. The fields `points`, `regions`, `selectedRegion`,
 * `searchResults` and `searchSubscription` carry state between these steps.
 */
package com.solvinia.pathmile.editlocation

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.bus.BooleanHolderC
import com.solvinia.pathmile.dao2.LocationDao
import com.solvinia.pathmile.dao2.UserRegionsDao
import com.solvinia.pathmile.drive.dialog.ConfirmationDialog
import com.solvinia.pathmile.extensions.enqueueSafely
import com.solvinia.pathmile.geocode.GeocodeHelper
import com.solvinia.pathmile.geocode.LocationHelper
import com.solvinia.pathmile.location.services.CallbackLocationListener
import com.solvinia.pathmile.navigation.myTrips.drives.MapUtils
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.interfaces.IUserRegionsRepository
import com.solvinia.pathmile.network.requestBody.UserRegion
import com.solvinia.pathmile.network.response.drive.Point
import com.solvinia.pathmile.network.response.searchLocation.RxSearchObservable
import com.solvinia.pathmile.network.response.searchLocation.SearchLocationResponse
import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.util.PermissionChecker
import com.solvinia.pathmile.util.RecyclerItemTouchListener
import com.solvinia.pathmile.util.analytics.AnalyticsLogger

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.osmdroid.views.MapView
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.GeoPoint
import org.osmdroid.util.MapTileIndex
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import timber.log.Timber

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The mode comes from the Boolean argument "createFavoriteLocation". When it is false, the
 * argument "favoriteLocation" must hold the UserRegionsResponse to edit.
 */
class EditPreferredLocationFragment : Fragment() {

    /**
     * Root view inflated in onCreateView; most view lookups in this class go through it.
     */
    private lateinit var layout: View
    /**
     * Assigned only inside the uiThread block of onCreateView, after the background load. The save
     * and validation paths that touch it run only after that block.
     */
    private lateinit var btnSave: TextView
    /**
     * Taken from activity!! in onAttach. Used for the input method service and for popping the
     * back stack when the screen closes.
     */
    private lateinit var mActivity: FragmentActivity
    /**
     * Replaced on every focus gain or click on the address field after disposing the previous
     * value.
     */
    private var searchSubscription: Disposable? = null
    /**
     * Context kept from onAttach; the delete confirmation dialog is built with it.
     */
    private var appContext: Context? = null
    /**
     * Location given to the region. Only index 0 is read. It is set by a search selection or by
     * the edited region's stored location, and each save overwrites it with the current map
     * center.
     */
    private var points: List<Point>? = null
    /**
     * Regions checked for duplicate names and nearby places. It is filled from the DAO in the
     * background and again after an insert. The LiveData observer replaces it only with non-empty
     * lists, so an empty emission keeps the previous list.
     */
    private var regions: List<UserRegionsResponse> = ArrayList()
    /**
     * Latest search result list; a tapped list position indexes into it, so it must match the
     * adapter shown.
     */
    private var searchResults: List<SearchLocationResponse> = ArrayList()
    /**
     * Holds the delete requests so onDestroy can dispose any that are still pending.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Region being edited; it stays null in create mode. On save it is changed in place before
     * being sent and stored.
     */
    private var selectedRegion: UserRegionsResponse? = null
    /**
     * Fetched in onCreateView; used to start GPS updates in create mode and to remove them in
     * onDestroy.
     */
    private lateinit var locationManager: LocationManager
    private lateinit var gpsLocationListener: CallbackLocationListener
    private lateinit var editTextAddress: EditText

    @Inject
    lateinit var remoteRegionsRepository: IUserRegionsRepository

    /**
     * Local region store. get() and insertUserRegion are called inside doAsync as well as from the
     * save path; its LiveData feeds `regions`.
     */
    @Inject
    lateinit var userRegionsRepository: UserRegionsDao

    /**
     * Last known location, read and written here under the key 2.
     */
    @Inject
    lateinit var locationRepository: LocationDao

    /**
     * Backend used for address search, region create and update, and reverse geocoding.
     */
    @Inject
    lateinit var service: PathMileService

    @Inject
    public lateinit var mFirebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var gson: com.google.gson.Gson

    companion object Factory {
        /**
         * Stores `item` in the arguments under the key "item".
         */
        fun newInstance(item: String): EditPreferredLocationFragment {
            val fragment = EditPreferredLocationFragment()

            val args = Bundle()
            args.putString("item", item)

            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The listener accepts only fixes whose accuracy is 100 or less. A fix with accuracy 40 is
     * saved as the last location under key 2, centers the map, and stops updates, so only one good
     * fix is used. A fix with accuracy 150 is ignored and updates continue.
     */
    private fun setupGpsListener(view: View) {
        gpsLocationListener = CallbackLocationListener {
            if (it.accuracy <= 100) {
                val newLocation = LocationHelper.toLastLocation(it, 2)
                locationRepository.updateLastLocation(newLocation, 2)
                showMapAt(view, Point(it.latitude, it.longitude))
                stopLocationUpdates()
            }
        }
    }

    /**
     * Chain: field text, 300 ms debounce, drop empty text, then search. switchMap drops an
     * in-flight request when newer text arrives, so stale results never overwrite newer ones.
     * Typing "Main" quickly sends one request after the pause, not four. Any error ends the
     * stream, so no further searches run until a focus gain or click builds a new subscription.
     * Only HttpException is reported.
     */
    private fun buildSearchSubscription(): Disposable {
        return RxSearchObservable.INSTANCE.fromView(editTextAddress)
                .debounce(300, TimeUnit.MILLISECONDS)
                .filter { text -> text.isNotEmpty() }
                .switchMap {
                    // The query reads the field's current text, not the emitted value.
                    return@switchMap service.searchLocation(editTextAddress.text.toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                }
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    this.searchResults = result

                    // The results panel opens even for an empty list; the branch below chooses
                    // between the list and the "no results" text.
                    layout.findViewById<RelativeLayout>(ViewIds.layoutLocationList).visibility = View.VISIBLE

                    if (result.isNotEmpty()) {
                        layout.findViewById<RecyclerView>(ViewIds.locationsList).visibility = View.VISIBLE
                        layout.findViewById<TextView>(ViewIds.txtNoResults).visibility = View.GONE
                        // A fresh adapter is set for each result list.
                        view!!.findViewById<RecyclerView>(ViewIds.locationsList).adapter = LocationsAdapter(result)
                    } else {
                        layout.findViewById<RecyclerView>(ViewIds.locationsList).visibility = View.GONE
                        layout.findViewById<TextView>(ViewIds.txtNoResults).visibility = View.VISIBLE
                    }

                }, { e ->
                    when (e) {
                        is HttpException -> FirebaseCrashlytics.getInstance().recordException(e)
                    }
                })
    }

    @SuppressLint("ResourceAsColor")
    private fun showMapAt(view: View, point: Point) {
        val mapView = view.findViewById<MapView>(ViewIds.mapView)
        // Tile source: zoom 0 to 18, 256-pixel tiles, ".png" suffix, base URL taken from
        // AppPreferences.getMapTiles().
        mapView.setTileSource(object : OnlineTileSourceBase("OSM", 0, 18, 256, ".png", AppPreferences.getMapTiles()) {
            override fun getTileURLString(pMapTileIndex: Long): String {
                // For example, zoom 17, x 5 and y 9 give base + "17/5/9.png".
                val url = getBaseUrl() + MapTileIndex.getZoom(pMapTileIndex) + "/" + MapTileIndex.getX(pMapTileIndex) + "/" + MapTileIndex.getY(pMapTileIndex) + ".png"
                val location = AppPreferences.locationIqKey
                // When locationIqKey is set it is appended directly after ".png" with no
                // separator, so the stored value must carry its own.
                return when (location) {
                    null -> {
                        url
                    }
                    else -> {
                        url + location
                    }
                }
            }
        })

        // SETTINGS OF THE MAP
        view.findViewById<MapView>(ViewIds.mapView).minZoomLevel = 3.0
        // The user can zoom between 3.0 and 19.0.
        view.findViewById<MapView>(ViewIds.mapView).maxZoomLevel = 19.0
        // Repetition is off, so the map does not tile past the world edges.
        view.findViewById<MapView>(ViewIds.mapView).isHorizontalMapRepetitionEnabled = false
        view.findViewById<MapView>(ViewIds.mapView).isVerticalMapRepetitionEnabled = false
        view.findViewById<MapView>(ViewIds.mapView).setMultiTouchControls(true)
        // Zoom buttons are hidden; pinch zoom from the multi-touch controls replaces them.
        view.findViewById<MapView>(ViewIds.mapView).zoomController.setVisibility(org.osmdroid.views.CustomZoomButtonsController.Visibility.NEVER)

        //CONTROL MAPVIEW
        val mapController = mapView.controller
        mapController.setZoom(17.toDouble())

        val geoPoint = GeoPoint(point.lat, point.lng)
        mapController.setCenter(geoPoint)
        // Forces a redraw so the new center shows at once.
        mapView.invalidate()

    }

    /**
     * Without fine location permission nothing is requested, and the map keeps the stored last
     * location if there was one. The GPS provider is asked for updates every 100 ms with no
     * minimum distance.
     */
    private fun startLocationUpdates() {

        if (PermissionChecker.hasFineLocationPermission(context!!)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100L, 0f, gpsLocationListener)
        }
    }

    /**
     * Called from the GPS listener after the first accurate fix and again in onDestroy.
     */
    private fun stopLocationUpdates() {
        locationManager.removeUpdates(gpsLocationListener)
    }

    /**
     * Sends the edited region as name, address, "lat, lng" of the first point and radius "100". On
     * a successful response a BooleanHolderC(true) goes out on the app bus. onSuccess runs right
     * after the request is queued, without waiting for its result. Only IOException is caught, and
     * it is reported to Crashlytics.
     */
    private fun updateRegion(region: UserRegionsResponse, onSuccess: () -> Unit) {
        try {
            AnalyticsLogger.logEvent(mFirebaseAnalytics, "edited_favorite_location", region.id!!.toString())
            val location = region.location

            // The location list must be non-empty; index 0 supplies the coordinates.
            val userRegion = UserRegion(region.name!!, region.address!!,
                    "${location!![0].lat}, ${location[0].lng}", "100")
            // No callback runs on failure.
            enqueueSafely(service.updateRegion(region.id!!, userRegion), {
                App.getInstance().bus.send(BooleanHolderC(true))
            }, {})
            if (searchSubscription != null) {
                searchSubscription!!.dispose()
            }
            onSuccess()

        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    /**
     * Returns false when the name is blank after trimming; for example "   " fails. It then shakes
     * the field, shows an error and enables Save again, because the click handler disabled it.
     */
    private fun validateName(): Boolean {
        val name = layout
                .findViewById<EditText>(ViewIds.editTextName).text

        if (name.trim().isEmpty()) {
            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .repeat(1)
                    .playOn(layout.findViewById<EditText>(ViewIds.editTextName))

            layout
                    .findViewById<EditText>(ViewIds.editTextName).error = "Please enter name location"

            btnSave.isEnabled = true
            return false
        }
        return true

    }

    /**
     * In the background, the name check runs before the proximity check, so a reused name is
     * reported even when a nearby region also exists. Only when both checks pass is the region
     * created remotely and locally; then `regions` is reloaded and the screen closes on the UI
     * thread.
     */
    private fun addFavoriteRegion(name: String, address: String, point: Point, view: View) {
        AnalyticsLogger.logEvent(mFirebaseAnalytics, "added_favorite_location", name)

        doAsync {
            // A non-null result means a stored region lies close enough to the point, by
            // LocationHelper's rule.
            val nearestRegion = LocationHelper.findNearestRegion(MapUtils.toLocation(point), regions)
            val existingRegion = LocationHelper.findRegionByName(name.trim(), regions)

            existingRegion?.let {
                uiThread {
                    btnSave.isEnabled = true
                    Toast.makeText(context!!, "This name has already been used for another favorite location!", Toast.LENGTH_SHORT).show()
                }
            } ?: run {
                nearestRegion?.let {
                    uiThread {
                        btnSave.isEnabled = true
                        Toast.makeText(context!!, "A favorite location in the same area already exists. Please try to edit or delete the favorite location first.", Toast.LENGTH_SHORT).show()
                    }
                } ?: run {

                    val region = UserRegion(name, address, "${point.lat}, ${point.lng}", "100")
                    // The create request is queued with no callbacks. The local insert below
                    // happens whatever the server answers.
                    enqueueSafely(service.createRegion(region), {}, {})

                    val points = mutableListOf<Point>()
                    points.add(Point(point.lat, point.lng))
                    // The local copy carries name, single point, radius "100" and address; no id
                    // is set here.
                    val newRegion = UserRegionsResponse().apply {
                        this.name = region.name
                        this.location = points
                        this.radius = "100"
                        this.isSection = null
                        this.address = region.address
                    }

                    userRegionsRepository.insertUserRegion(newRegion)
                    // Reloads the cache so later duplicate checks see the new region.
                    regions = userRegionsRepository.get()

                    Timber.d("")

                    // Keyboard hiding and popping the back stack run inside uiThread.
                    uiThread {
                        val imm: InputMethodManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                        mActivity.supportFragmentManager.popBackStack()
                    }
                }
            }
        }
    }

    /**
     * Parses the result's lat and lng strings to doubles, so non-numeric values throw. Then it
     * centers the map, fills the address field and makes the chosen point the single entry of
     * `points`.
     */
    private fun selectSearchResult(view: View, searchLocation: SearchLocationResponse) {

        val searchPoints = mutableListOf<Point>()
        searchPoints.add(Point(searchLocation.lat!!.toDouble(), searchLocation.lng!!.toDouble()))
        showMapAt(view, Point(searchLocation.lat!!.toDouble(), searchLocation.lng!!.toDouble()))
        editTextAddress.setText(searchLocation.address.name)
        // Puts the cursor at the end of the filled-in address.
        editTextAddress.setSelection(editTextAddress.text.length)
        points = searchPoints
    }

    /**
     * Injection happens here, before onCreateView uses the injected DAOs and service.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        appContext = context
        mActivity = activity!!
        (mActivity.application as App).appComponent.inject(this)
    }

    /**
     * Listeners that need the stored regions or the last location are set only after the
     * background load, inside uiThread. The back button and the delete button are wired right
     * away.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layout = inflater.inflate(R.layout.fragment_edit_preferred_location, container, false)

        editTextAddress = layout.findViewById<EditText>(ViewIds.editTextAddress)

        // Tied to viewLifecycleOwner, so the observer stops with the view.
        userRegionsRepository.userRegionsLiveData.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                regions = it
            }
        }

        (layout.findViewById<View>(ViewIds.appBar).findViewById<View>(R.id.txtAppBarTitle) as TextView).text = "Location Details"
        layout.findViewById<View>(ViewIds.appBar).findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            val imm: InputMethodManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(layout.windowToken, 0)
            mActivity.supportFragmentManager.popBackStack()

        }

        // Must be set before setupGpsListener and startLocationUpdates, which use it.
        locationManager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        setupGpsListener(layout)

        // Regions and the last location are read off the main thread. All mode setup, including
        // the assignment of btnSave, waits for this read.
        doAsync {
            regions = userRegionsRepository.get()

            val location = locationRepository.getLastLocation(2)
            uiThread {
                btnSave = layout.findViewById<View>(ViewIds.appBar).findViewById<TextView>(R.id.btnDone)
                val editTextAddress = editTextAddress
                val editTextName = layout.findViewById<EditText>(ViewIds.editTextName)

                // The argument must be present; a missing key makes the Boolean cast throw.
                val isValidate = arguments!!.get("createFavoriteLocation") as Boolean
                if (isValidate) {
                    // Creating starts GPS, and the first accurate fix recenters the map.
                    startLocationUpdates()

                    KeyboardHelper.hideKeyboardOnTouch(layout.findViewById<ConstraintLayout>(ViewIds.constraintLayout4))

                    if (location != null) {
                        showMapAt(layout, Point(location.latitude, location.longitude))

                    }
                    // Create mode hides delete. Save is hidden here and shown again once the mode
                    // setup finishes.
                    layout.findViewById<Button>(ViewIds.btnDeleteLocation).visibility = View.GONE
                    layout.findViewById<View>(ViewIds.topDeleteLine).visibility = View.GONE
                    btnSave.visibility = View.GONE
                    layout.findViewById<RecyclerView>(ViewIds.locationsList).layoutManager = LinearLayoutManager(context)

                    // Clearing the address field hides the results panel; typing is handled by the
                    // search subscription.
                    editTextAddress.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            if (editTextAddress.text.trim().isEmpty()) {
                                layout.findViewById<RelativeLayout>(ViewIds.layoutLocationList).visibility = View.GONE
                            }
                        }
                    })

                    // Gaining focus replaces any old subscription with a new one. Losing focus
                    // disposes it and hides the results.
                    editTextAddress.setOnFocusChangeListener { _, b ->
                        if (ConnectivityReceiver.isConnected()) {
                            if (b) {
                                searchSubscription?.dispose()
                                searchSubscription = buildSearchSubscription()
                            } else {
                                // Does nothing if focus is lost before a subscription was ever built.
                                // When offline, focus changes neither start nor stop the search.
                                searchSubscription?.dispose()
                                layout.findViewById<RelativeLayout>(ViewIds.layoutLocationList).visibility = View.GONE
                            }
                        } else {
                            Toast.makeText(context, getString(R.string.no_internet_connection_description), Toast.LENGTH_SHORT).show()
                        }
                    }

                    // A tap on a field that already has focus causes no focus change, so the click
                    // also rebuilds the subscription.
                    editTextAddress.setOnClickListener {
                        if (ConnectivityReceiver.isConnected()) {
                            searchSubscription?.dispose()
                            searchSubscription = buildSearchSubscription()
                        } else {
                            Toast.makeText(context, getString(R.string.no_internet_connection_description), Toast.LENGTH_SHORT).show()
                        }
                    }

                    // Tapping a result picks that location, hides the list, shows the map and
                    // brings the keyboard back for the address field.
                    layout.findViewById<RecyclerView>(ViewIds.locationsList).addOnItemTouchListener(RecyclerItemTouchListener(App.getInstance().baseContext, layout.findViewById<RecyclerView>(ViewIds.locationsList), object : RecyclerItemTouchListener.OnItemClickListener {
                        override fun onItemClick(child: View, position: Int) {
                            // The list is filled only by a subscription's results, so one exists
                            // when an item is tapped.
                            searchSubscription!!.dispose()
                            val result = searchResults[position]
                            selectSearchResult(layout, result)

                            layout.findViewById<RelativeLayout>(ViewIds.layoutLocationList).visibility = View.GONE
                            layout.findViewById<MapView>(ViewIds.mapView).visibility = View.VISIBLE
                            KeyboardHelper.showKeyboard(requireContext(), editTextAddress)

                        }

                        override fun onItemLongPress(child: View, position: Int) {}
                    }))
                } else {
                    // Edit mode: the region comes from the "favoriteLocation" argument.
                    selectedRegion = arguments!!.get("favoriteLocation") as UserRegionsResponse
                    if (selectedRegion!!.name != null) {
                        editTextName.setText(selectedRegion!!.name)
                        editTextAddress.setText(selectedRegion!!.address)
                        // With keyListener null the address cannot be typed into; the old listener
                        // is kept in the tag.
                        editTextAddress.tag = editTextAddress.keyListener
                        editTextAddress.keyListener = null
                    }
                    if (selectedRegion!!.location != null) {

                        val location = selectedRegion!!.location!!
                        // Points start as the stored location, but Save replaces them with the map
                        // center.
                        points = location

                        val geoPoint = Point(location[0].lat, location[0].lng)
                        showMapAt(layout, geoPoint)
                    }
                }

                // Runs in both modes, so Save is visible and labeled after setup.
                btnSave.visibility = View.VISIBLE
                btnSave.text = "Save"
                btnSave.setOnClickListener {
                    // Disabled to block repeated taps; every path that fails or stops enables it
                    // again.
                    btnSave.isEnabled = false

                    if (!ConnectivityReceiver.isConnected()) {
                        Toast.makeText(context, getString(R.string.no_internet_connection_description), Toast.LENGTH_SHORT).show()
                        btnSave.isEnabled = true

                    } else {
                        // The map center, not the search choice, becomes the saved location.
                        val centerPoint = layout.findViewById<MapView>(ViewIds.mapView).mapCenter
                        val centerGeoPoints: MutableList<Point> = mutableListOf()
                        centerGeoPoints.add(Point(centerPoint.latitude, centerPoint.longitude))
                        points = centerGeoPoints


                        // A null result shows the error toast in the run block below.
                        GeocodeHelper.reverseGeocode(service, centerPoint.latitude, centerPoint.longitude) { addressString ->
                            addressString?.let {
                                // The address field is overwritten with the geocoded address
                                // before validation.
                                editTextAddress.setText(it.address.toString())

                                if (validateName()) {


                                    val textFavoriteAddress = it.address.toString()

                                    if (arguments!!.get("createFavoriteLocation") as Boolean) {

                                        // The name must differ from the address, ignoring case and
                                        // outer spaces. "Home" against "12 Main St" passes, but
                                        // "12 main st" is rejected.
                                        if (editTextName.text.trim().toString().lowercase() != textFavoriteAddress.lowercase())
                                            // points[0] is the map center set just above.
                                            addFavoriteRegion(editTextName.text.toString(), textFavoriteAddress, points!![0], layout)
                                        else {
                                            btnSave.isEnabled = true
                                            YoYo.with(Techniques.Shake)
                                                    .duration(700)
                                                    .repeat(1)
                                                    .playOn(editTextName)

                                            editTextName.error = "Name can not be same as address!"
                                        }
                                    } else {
                                        selectedRegion?.let {
                                            var enableEdit = true

                                            // In edit mode the name is compared with the region's
                                            // stored address, not the newly geocoded one.
                                            if (editTextName.text.trim().toString().lowercase() != it.address?.lowercase()) {

                                                // The region being edited is left out of the duplicate checks
                                                val otherRegions = ArrayList<UserRegionsResponse>()
                                                otherRegions.addAll(regions)
                                                // Removal finds the edited entry through
                                                // UserRegionsResponse.equals.
                                                otherRegions.remove(selectedRegion!!)

                                                val existingRegion = LocationHelper.findNearestRegion(MapUtils.toLocation(centerGeoPoints[0]), otherRegions)
                                                val nameRegion = LocationHelper.findRegionByName(editTextName.text.trim().toString(), otherRegions)

                                                // Proximity is checked before the name, so only the
                                                // nearby-region message shows when both checks fail.
                                                if (existingRegion != null) {
                                                    btnSave.isEnabled = true
                                                    Toast.makeText(context!!, "A favorite location in the same area already exists. Please try to edit or delete the favorite location first.", Toast.LENGTH_SHORT).show()
                                                    enableEdit = false

                                                } else if (nameRegion != null) {
                                                    btnSave.isEnabled = true
                                                    Toast.makeText(context!!, "This name has already been used for another favorite location!", Toast.LENGTH_SHORT).show()

                                                    enableEdit = false
                                                }

                                                if (enableEdit) {
                                                    // The region object is changed in place, so the same
                                                    // instance is sent and stored locally.
                                                    selectedRegion!!.name = editTextName.text.trim().toString()
                                                    selectedRegion!!.address = textFavoriteAddress
                                                    selectedRegion!!.location = points
                                                    updateRegion(selectedRegion!!, onSuccess = {
                                                        userRegionsRepository.insertUserRegion(selectedRegion!!)

                                                        val imm: InputMethodManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                                        imm.hideSoftInputFromWindow(layout.windowToken, 0)
                                                        mActivity.supportFragmentManager.popBackStack()

                                                    })

                                                }
                                            } else {
                                                btnSave.isEnabled = true
                                                YoYo.with(Techniques.Shake)
                                                        .duration(700)
                                                        .repeat(1)
                                                        .playOn(editTextName)
                                                editTextName.error = "Name can not be same as address!"

                                            }
                                        }
                                    }
                                }
                            } ?: run {
                                // Reverse geocoding gave no address, so Save is enabled again for
                                // a retry.
                                btnSave.isEnabled = true
                                Toast.makeText(requireContext(), "Error in creating Preferred Location. Please try again", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }
        // Deletion asks for confirmation first. When online it deletes on the server, and only
        // after success logs the event, removes the local copy and closes the screen. When offline
        // it only shows a toast.
        layout.findViewById<Button>(ViewIds.btnDeleteLocation).setOnClickListener {

            val confirmationDialog = ConfirmationDialog(appContext!!,
                    "Remove Favorite Location",
                    "Are you sure you want to delete this favorite location?",
                    "Cancel",
                    "Remove",
                    R.color.orange) {
                if (ConnectivityReceiver.isConnected())
                    // Kept in compositeDisposable so onDestroy can cancel a pending delete.
                    compositeDisposable.add(
                            remoteRegionsRepository.delete(selectedRegion!!.id!!)
                                    .doOnError { error -> Timber.e(error) }
                                    .subscribe({
                                        // Uses selectedRegion, so this path needs edit mode; in
                                        // create mode the button is hidden.
                                        AnalyticsLogger.logEvent(mFirebaseAnalytics, "deleted_favorite_location", selectedRegion!!.id!!.toString())
                                        userRegionsRepository.deleteUserRegion(selectedRegion!!)
                                        mActivity.supportFragmentManager.popBackStack()
                                    }, { e ->
                                        when (e) {
                                            is HttpException -> FirebaseCrashlytics.getInstance().recordException(e)
                                        }
                                    })
                    )
                else {
                    Toast.makeText(context!!, R.string.no_internet_connection_title, Toast.LENGTH_SHORT).show()
                }
            }
            confirmationDialog.show()
        }

        return layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // The current search subscription is disposed here, together with the delete calls and
        // GPS updates. Earlier ones were disposed when replaced.
        if (searchSubscription != null) {
            searchSubscription!!.dispose()
        }
        // Disposes pending delete calls so their callbacks do not run after destruction.
        compositeDisposable.clear()
        // Relies on locationManager and gpsLocationListener having been set in onCreateView.
        stopLocationUpdates()
    }

    /**
     * Adds nothing to the base behavior.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
