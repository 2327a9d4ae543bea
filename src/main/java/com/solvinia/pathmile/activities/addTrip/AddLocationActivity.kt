/*
 * Lets the user pick one place and returns it to the caller. Typed text goes through an RxJava
 * pipeline to the server's location search and fills the shared results list that the adapter
 * reads. Separately, a background read of the stored last locations, followed by a geocode call,
 * offers the current place as a shortcut row. Both paths end in choose, which puts the place into
 * the result intent and finishes. The disposables bag holds the search subscription and is cleared
 * in onDestroy, so no search answer reaches the views after that.
 */
package com.solvinia.pathmile.activities.addTrip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.dao2.LocationDao
import com.solvinia.pathmile.extensions.enqueueSafely
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.response.searchLocation.Address
import com.solvinia.pathmile.network.response.searchLocation.SearchLocationResponse
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.room.models.LastLocation
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Picks the start or end of a trip added by hand: the device's last known location or an address
 * found by the search. The choice goes back to the caller as the JSON of a SearchLocationResponse
 * under "location".
 */
class AddLocationActivity : AppCompatActivity() {

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var settingsRepository: LocationDao

    @Inject
    lateinit var pathMileService: PathMileService

    private val disposables = CompositeDisposable()
    /**
     * Fed by the text watcher on every edit. A PublishSubject keeps no earlier value, so only text
     * typed after the subscription in onCreate starts a search.
     */
    private val searchText = PublishSubject.create<String>()
    /**
     * The backing list is shared with the adapter by reference. showResults changes it in place,
     * so the adapter must keep this same instance and not a copy.
     */
    private val results = mutableListOf<SearchLocationResponse>()
    /**
     * Null until setCurrentLocation runs. That is also when the current-location row is made
     * visible and clickable.
     */
    private var currentLocation: SearchLocationResponse? = null

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets ViewPump take part in view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_location)
        // Injection must come before anything reads gson, settingsRepository or pathMileService,
        // because a lateinit field throws if it is read before it is set.
        App.getInstance().appComponent.inject(this)

        findViewById<TextView>(R.id.txtAppBarTitle).text = getString(R.string.add_location_title)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        val locationsList = findViewById<RecyclerView>(R.id.locationsList)
        locationsList.layoutManager = LinearLayoutManager(this)
        // The adapter holds the results list itself, so clear, addAll and notifyDataSetChanged are
        // enough to refresh the rows.
        locationsList.adapter = LocationResultAdapter(results) { choose(it) }

        val editTextAddress = findViewById<EditText>(R.id.editTextAddress)
        editTextAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change is pushed, deletions included. Empty text is filtered out further
                // on, so clearing the field leaves the last results on screen.
                searchText.onNext(sequence.toString())
            }
        })

        // One request per pause in typing; a newer text drops the answer to an older one.
        disposables.add(
            searchText
                .debounce(300, TimeUnit.MILLISECONDS)
                .map { it.trim() }
                .filter { it.isNotEmpty() && ConnectivityReceiver.isConnected() }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE }
                .switchMap { text ->
                    pathMileService.searchLocation(text)
                        .subscribeOn(Schedulers.io())
                        .onErrorReturnItem(listOf())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { found -> showResults(found) }
        )

        // Runs apart from the search, and the two may finish in either order: this path only
        // touches the current-location row, and the search only touches the list, spinner and
        // no-results label.
        showCurrentLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes the search subscription, so the answer to a request still in flight in
        // switchMap is dropped.
        disposables.clear()
    }

    /**
     * The most recent of the stored last locations, named by the server's address lookup (or by
     * its coordinates when that fails).
     */
    private fun showCurrentLocation() {
        doAsync {
            // Reads storage on a background thread. maxByOrNull keeps the entry with the greatest
            // time; for example, of times 100 and 250 it keeps 250. An empty table gives null, and
            // then no row is shown.
            val lastLocation: LastLocation? = settingsRepository.getLastLocations().maxByOrNull { it.time }
            uiThread {
                if (lastLocation != null) {
                    // Built as "lat,lng" with no space, for example "51.5,-0.12". The same text
                    // becomes the shown name whenever the lookup gives no address.
                    val point = "${lastLocation.latitude},${lastLocation.longitude}"
                    // Both the success callback and the failure callback end in
                    // setCurrentLocation, so the row appears even when the lookup fails, just
                    // named by its coordinates.
                    pathMileService.getGeocode(point).enqueueSafely({ geocode ->
                        setCurrentLocation(lastLocation, geocode.address ?: point)
                    }, {
                        setCurrentLocation(lastLocation, point)
                    })
                }
            }
        }
    }

    private fun setCurrentLocation(lastLocation: LastLocation, name: String) {
        // Coordinates are kept as strings, the same shape as search results, so choose serialises
        // both kinds of place the same way.
        currentLocation = SearchLocationResponse(
            lastLocation.latitude.toString(),
            lastLocation.longitude.toString(),
            Address().apply { this.name = name }
        )
        findViewById<TextView>(R.id.txtCurrentLocation).text =
            "${getString(R.string.add_location_current)}: $name"
        val layoutCurrentLocation = findViewById<LinearLayout>(R.id.layoutCurrentLocation)
        layoutCurrentLocation.visibility = View.VISIBLE
        // The listener reads the field at click time; it was set a few lines above, so the let
        // always runs.
        layoutCurrentLocation.setOnClickListener { currentLocation?.let { choose(it) } }
    }

    private fun showResults(found: List<SearchLocationResponse>) {
        // Hides the spinner that doOnNext showed. A failed search also lands here, as an empty
        // list from onErrorReturnItem, so the spinner does not stay up after an error.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        results.clear()
        results.addAll(found)
        findViewById<RecyclerView>(R.id.locationsList).adapter?.notifyDataSetChanged()
        // An empty answer, whether from the server or from a failed request, shows the no-results
        // label.
        findViewById<TextView>(R.id.txtNoResults).visibility =
            if (found.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun choose(location: SearchLocationResponse) {
        val intent = Intent()
        // AddTripActivity's onActivityResult reads this same "location" extra back with Gson into
        // a SearchLocationResponse.
        intent.putExtra("location", gson.toJson(location))
        setResult(Activity.RESULT_OK, intent)
        // setResult comes before finish so the caller receives RESULT_OK with this intent. The
        // back arrow finishes without a result, and the caller then sees a cancel.
        finish()
    }

    /**
     * Rows of found addresses; a tap hands the address to onClick.
     */
    private class LocationResultAdapter(
        private val locations: List<SearchLocationResponse>,
        private val onClick: (SearchLocationResponse) -> Unit
    ) : RecyclerView.Adapter<LocationResultAdapter.LocationViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.location_search_row, parent, false)
            return LocationViewHolder(view)
        }

        override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
            val location = locations[position]
            val address = location.address
            // Null parts are dropped and empty ones filtered out. For example, name "High St",
            // city "" and country "UK" shows as "High St, UK".
            holder.addressText.text = listOfNotNull(address.name, address.city, address.country)
                .filter { it.isNotEmpty() }
                .joinToString(", ")
            // A new listener is set on every bind, so a recycled row always reports the location
            // now at its position.
            holder.itemView.setOnClickListener { onClick(location) }
        }

        override fun getItemCount(): Int {
            return locations.size
        }

        class LocationViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
            /**
             * Looked up once when the holder is made, not on every bind.
             */
            val addressText: TextView = itemLayoutView.findViewById(R.id.txtAddress)
        }
    }
}
