/*
 * Gathers the fields of a manual trip and sends them to the server as one Drive. Each pick handler
 * writes a field and its label: the two location rows start AddLocationActivity with their own
 * request codes, and onActivityResult stores the answer and then runs loadDistance. The date and
 * time pickers fill the Calendar fields. The type radio group and the purpose dialog set
 * categoryId and subCategory, and vehicle taps and the vehicle LiveData set vehicle. saveTrip
 * checks these fields in a fixed order, builds the Drive with times turned into UTC by utcTime,
 * and on success asks the trip lists to reload through the app bus.
 */
package com.solvinia.pathmile.activities.addTrip

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.activities.addTrip.vehicles.VehicleListAdapter
import com.solvinia.pathmile.bus.BooleanHolderB
import com.solvinia.pathmile.dao2.CompanyDao
import com.solvinia.pathmile.dao2.SubCategoryDao
import com.solvinia.pathmile.dao2.VehicleDao
import com.solvinia.pathmile.dialogs.CategoriseDriveData
import com.solvinia.pathmile.dialogs.DriveCategoryAction
import com.solvinia.pathmile.dialogs.InsertCategory
import com.solvinia.pathmile.dialogs.SubcategoryDialog
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.interfaces.ICategoryRepository
import com.solvinia.pathmile.network.response.MessageResponse
import com.solvinia.pathmile.network.response.drive.Drive
import com.solvinia.pathmile.network.response.drive.Point
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem
import com.solvinia.pathmile.network.response.routeService.RouteResponse
import com.solvinia.pathmile.network.response.searchLocation.SearchLocationResponse
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.room.models.Vehicle
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.DateUtils
import com.solvinia.pathmile.util.NumberRounder
import com.solvinia.pathmile.util.RecyclerItemTouchListener
import com.solvinia.pathmile.util.analytics.AnalyticsLogger
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Adds a trip by hand: start and end picked in AddLocationActivity, the distance of the route
 * between them, the date with start and end times, personal or business with an optional purpose,
 * and a vehicle. Reached from My Trips only for subscribed users.
 */
class AddTripActivity : AppCompatActivity() {

    @Inject
    lateinit var subCategoryRepository: SubCategoryDao

    @Inject
    lateinit var companyRepository: CompanyDao

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var analytics: FirebaseAnalytics

    @Inject
    lateinit var categoryRepository: ICategoryRepository

    @Inject
    lateinit var pathMileService: PathMileService

    @Inject
    lateinit var vehicleRepository: VehicleDao

    companion object {
        /**
         * Request codes that tell onActivityResult which end of the trip the returned place
         * belongs to.
         */
        private const val START_LOCATION = 1
        private const val END_LOCATION = 2
    }

    private var startLocation: SearchLocationResponse? = null
    private var endLocation: SearchLocationResponse? = null
    /**
     * The route distance in miles, after rounding. It is null while unknown, loading or failed,
     * and saveTrip refuses to send without it.
     */
    private var miles: Double? = null

    /**
     * Starts as today. Only its year, month and day matter: utcTime copies it and puts the picked
     * hour and minute on the copy.
     */
    private val date: Calendar = Calendar.getInstance()
    /**
     * Only the hour and minute of these are ever read. Each stays null until picked, and saveTrip
     * rejects a null.
     */
    private var startTime: Calendar? = null
    private var endTime: Calendar? = null

    // 1 personal, 2 business, null not chosen (the trip is then uncategorised)
    private var categoryId: Int? = null
    /**
     * Cleared whenever the type changes; its id goes into the Drive as subCategoryId, or null when
     * no purpose is chosen.
     */
    private var subCategory: SubCategoriesItem? = null

    /**
     * The latest list from the vehicle LiveData. Item taps index into it by adapter position,
     * which only works because the adapter is rebuilt from this same list every time it changes.
     */
    private var vehicles: List<Vehicle> = listOf()
    private var vehicle: Vehicle? = null
    /**
     * Filled from the stored company by a background read; it stays null when no company is
     * stored.
     */
    private var companyId: Int? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_trip)
        // Must run before any injected field is read below, or the lateinit fields throw.
        App.getInstance().appComponent.inject(this)

        findViewById<TextView>(R.id.txtAppBarTitle).text = getString(R.string.add_trip_title)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        val btnDone = findViewById<TextView>(R.id.btnDone)
        btnDone.text = getString(R.string.add_trip_save)
        btnDone.visibility = View.VISIBLE
        // The button is always enabled at first, because saveTrip itself checks every field and
        // shows a message for the first one missing.
        btnDone.setOnClickListener { saveTrip() }

        findViewById<LinearLayout>(R.id.layoutStartLocation).setOnClickListener {
            startActivityForResult(Intent(this, AddLocationActivity::class.java), START_LOCATION)
        }
        findViewById<LinearLayout>(R.id.layoutEndLocation).setOnClickListener {
            startActivityForResult(Intent(this, AddLocationActivity::class.java), END_LOCATION)
        }

        // The pattern gives the full weekday name, the day number, the short month name and the
        // four-digit year.
        findViewById<TextView>(R.id.txtDate).text = DateUtils.formatDate(date.time, "EEEE d MMM yyyy")
        findViewById<LinearLayout>(R.id.layoutDate).setOnClickListener { pickDate() }
        findViewById<LinearLayout>(R.id.layoutStartTime).setOnClickListener { pickTime(true) }
        findViewById<LinearLayout>(R.id.layoutEndTime).setOnClickListener { pickTime(false) }

        // Any checked id other than radioBusiness counts as personal (1). The listener only runs
        // when a button is checked, so categoryId stays null until the user picks a type.
        findViewById<RadioGroup>(R.id.radioGroupType).setOnCheckedChangeListener { _, checkedId ->
            categoryId = if (checkedId == R.id.radioBusiness) 2 else 1
            // A purpose belongs to one type, so changing the type drops it.
            subCategory = null
            findViewById<TextView>(R.id.txtPurpose).text = ""
        }
        findViewById<LinearLayout>(R.id.layoutPurpose).setOnClickListener { pickPurpose() }

        val rcvVehicles = findViewById<RecyclerView>(R.id.rcvVehicles)
        rcvVehicles.layoutManager = LinearLayoutManager(this)
        // Taps are caught by a touch listener rather than by the adapter, and the position indexes
        // into vehicles, so that list must match the adapter's rows.
        rcvVehicles.addOnItemTouchListener(
            RecyclerItemTouchListener(this, rcvVehicles, object : RecyclerItemTouchListener.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // A second tap on the chosen vehicle leaves the trip without one.
                    vehicle = if (vehicle == vehicles[position]) null else vehicles[position]
                    showVehicle()
                }

                override fun onItemLongPress(view: View, position: Int) {
                }
            })
        )
        // With this activity as owner, the current list arrives once the activity starts and every
        // later change arrives while it stays started. A null list is treated as empty.
        vehicleRepository.vehiclesLiveData.observe(this, Observer<List<Vehicle>> { list ->
            vehicles = list ?: listOf()
            // A fresh adapter gets a copy of the list. The choice is shown in txtSelectedVehicle,
            // not in the rows.
            rcvVehicles.adapter = VehicleListAdapter(vehicles.toMutableList())
            // The primary vehicle is chosen until the user picks another.
            if (vehicle == null) {
                // A null primary flag counts as not primary. When no vehicle is primary, the trip
                // stays without one.
                vehicle = vehicles.firstOrNull { it.primary == true }
            }
            showVehicle()
        })

        doAsync {
            // Read off the main thread. Only the id is kept, and it is assigned in uiThread so
            // every field write stays on the main thread.
            val company = companyRepository.get()
            uiThread {
                companyId = company?.id
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, by system back or by the screen's back arrow, returns no RESULT_OK and
        // keeps the earlier place.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        // Decodes the JSON that AddLocationActivity's choose wrote under "location".
        val location = gson.fromJson(data.getStringExtra("location"), SearchLocationResponse::class.java)
        if (requestCode == START_LOCATION) {
            startLocation = location
            findViewById<TextView>(R.id.txtStartLocation).text = location.address.name
        } else if (requestCode == END_LOCATION) {
            endLocation = location
            findViewById<TextView>(R.id.txtEndLocation).text = location.address.name
        }
        // Every new end reloads the distance. loadDistance returns early until both ends are set.
        loadDistance()
    }

    /**
     * Asks the server for the route between the two ends; its distance comes in meters.
     */
    private fun loadDistance() {
        // Both ends are needed, so a first pick alone fetches nothing.
        val start = startLocation ?: return
        val end = endLocation ?: return
        // The old distance is dropped first. A save attempted while loading, or after a failed
        // lookup, is then refused for the missing distance.
        miles = null
        findViewById<TextView>(R.id.txtDistance).text = ""
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // Points are sent as "lat, lng" with a space after the comma, for example "51.5, -0.12".
        pathMileService.getPoint("${start.lat}, ${start.lng}", "${end.lat}, ${end.lng}")
            .enqueue(object : Callback<RouteResponse> {
                override fun onResponse(call: Call<RouteResponse>, response: Response<RouteResponse>) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    // Only the first path's distance is used. A missing body or an empty paths
                    // list gives null, which leads to the error toast.
                    val meters = response.body()?.paths?.firstOrNull()?.distance
                    if (response.isSuccessful && meters != null) {
                        // There are 1609.344 meters in a mile, so, for example, 16093.44 m becomes
                        // 10.0 miles before NumberRounder rounds it.
                        miles = NumberRounder.round(meters / 1609.344)
                        showDistance()
                    } else {
                        Toast.makeText(this@AddTripActivity, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
                    }
                }

                // After a failure miles stays null, so saveTrip reports the missing distance until
                // another end is picked and the route loads again.
                override fun onFailure(call: Call<RouteResponse>, t: Throwable) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    Toast.makeText(this@AddTripActivity, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun showDistance() {
        val distance = miles ?: return
        // Distances are kept in miles; "km" users see them converted at 1.609 km per mile.
        findViewById<TextView>(R.id.txtDistance).text = if (AppPreferences.metric == "km") {
            // Locale.ENGLISH keeps a dot as the decimal sign. For example, 10.0 miles shows as
            // "16.09 km".
            String.format(Locale.ENGLISH, "%.2f km", distance * 1.609)
        } else {
            // For example, 10.0 shows as "10.00" followed by the mile unit string.
            String.format(Locale.ENGLISH, "%.2f %s", distance, getString(R.string.trip_miles_unit))
        }
    }

    private fun pickDate() {
        // The picker's month is zero-based, like Calendar's, so it goes into set unchanged. The
        // time fields of date are left alone, and utcTime overwrites them on a copy.
        DatePickerDialog(this, { _, year, month, day ->
            date.set(year, month, day)
            findViewById<TextView>(R.id.txtDate).text = DateUtils.formatDate(date.time, "EEEE d MMM yyyy")
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun pickTime(start: Boolean) {
        // The dialog opens at the time picked earlier, or at the current time if none was picked.
        val shown = (if (start) startTime else endTime) ?: Calendar.getInstance()
        TimePickerDialog(this, { _, hour, minute ->
            val time = Calendar.getInstance()
            time.set(Calendar.HOUR_OF_DAY, hour)
            time.set(Calendar.MINUTE, minute)
            // The label follows the device's 12- or 24-hour setting; for example, 14:05 shows as
            // "14:05" or as "2:05 PM".
            val label = DateUtils.formatDate(time.time, if (DateFormat.is24HourFormat(this)) "HH:mm" else "h:mm a")
            if (start) {
                startTime = time
                findViewById<TextView>(R.id.txtStartTime).text = label
            } else {
                endTime = time
                findViewById<TextView>(R.id.txtEndTime).text = label
            }
        }, shown.get(Calendar.HOUR_OF_DAY), shown.get(Calendar.MINUTE), DateFormat.is24HourFormat(this)).show()
    }

    /**
     * The purpose dialog of the trip lists, for the chosen type. A purpose added there is stored
     * the way the lists store it: on the server, then locally as the server answered.
     */
    private fun pickPurpose() {
        // Copied into a local so the null check smart-casts it for the dialog.
        val type = categoryId
        if (type == null) {
            Toast.makeText(this, getString(R.string.add_trip_choose_type), Toast.LENGTH_SHORT).show()
            return
        }
        // The callback's data is cast according to the action type. Any action other than the two
        // handled here is ignored.
        SubcategoryDialog(this, subCategoryRepository, 0, type) {
            when (it.type) {
                DriveCategoryAction.CATEGORISE_DRIVE -> {
                    val data = it.data as CategoriseDriveData
                    subCategory = data.subCategory
                    findViewById<TextView>(R.id.txtPurpose).text = data.subCategory?.name
                }
                DriveCategoryAction.INSERT_SUBCATEGORY -> {
                    val data = it.data as InsertCategory
                    // Adding a purpose needs the server, so when offline the typed name is dropped
                    // and a toast is shown.
                    if (ConnectivityReceiver.isConnected()) {
                        // The id is left null to be set by the server, and both time fields get
                        // the current UTC string.
                        val item = SubCategoriesItem(
                            null,
                            data.categoryId,
                            DateUtils.currentUtcString(),
                            1,
                            0f,
                            data.name,
                            "the_usual",
                            DateUtils.currentUtcString()
                        )
                        categoryRepository.insert(item, subCategoryRepository)
                    } else {
                        Toast.makeText(this, getString(R.string.no_internet_connection_title), Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                }
            }
        }.show()
    }

    private fun showVehicle() {
        val chosen = vehicle
        // The label falls back from the nickname, to make and model, to the make alone. For
        // example, make "Alpha" with model "X" and no nickname shows "Alpha X".
        findViewById<TextView>(R.id.txtSelectedVehicle).text = when {
            chosen == null -> getString(R.string.add_trip_no_vehicle)
            chosen.nickname != null -> chosen.nickname
            chosen.model != null -> "${chosen.make} ${chosen.model}"
            else -> chosen.make
        }
    }

    /**
     * Times are picked in the device's zone and sent in UTC, like recorded drives. A time earlier
     * than after's falls on the day after the trip's date.
     */
    private fun utcTime(time: Calendar, after: Calendar? = null): String {
        // Cloned so the trip's date stays unchanged between the start call and the end call.
        val at = date.clone() as Calendar
        // Compares minutes since midnight. For example, a start of 23:30 (1410) and an end of
        // 00:15 (15) give 15 < 1410, so the end moves to the next day. Equal times stay on the
        // same day.
        if (after != null && time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE) < after.get(Calendar.HOUR_OF_DAY) * 60 + after.get(Calendar.MINUTE)) {
            at.add(Calendar.DAY_OF_MONTH, 1)
        }
        // Set after any day shift, so an end that rolled over keeps its picked hour and minute.
        at.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY))
        at.set(Calendar.MINUTE, time.get(Calendar.MINUTE))
        at.set(Calendar.SECOND, 0)
        // The instant is built in the device's zone and then written out in UTC by DateUtils.
        return DateUtils.formatUtc(at.time)
    }

    private fun saveTrip() {
        val start = startLocation
        val end = endLocation
        val from = startTime
        val to = endTime
        // The checks run in this order and only the first one that fails shows its message. The
        // when has no else, so a trip that passes them all falls through to building the Drive.
        when {
            start == null || end == null -> {
                Toast.makeText(this, getString(R.string.add_trip_missing_locations), Toast.LENGTH_SHORT).show()
                return
            }
            from == null || to == null -> {
                Toast.makeText(this, getString(R.string.add_trip_missing_times), Toast.LENGTH_SHORT).show()
                return
            }
            miles == null -> {
                Toast.makeText(this, getString(R.string.add_trip_missing_distance), Toast.LENGTH_SHORT).show()
                return
            }
            // Checked last. Nothing is kept for a later retry when the device is offline.
            !ConnectivityReceiver.isConnected() -> {
                Toast.makeText(this, getString(R.string.no_internet_connection_title), Toast.LENGTH_SHORT).show()
                return
            }
        }

        // The start time has no reference time, so it always stays on the trip's date; only the
        // end can roll over to the next day.
        val drive = Drive(
            companyId = companyId,
            vehicleId = vehicle?.id,
            timezoneOffset = DateUtils.getUtcOffsetHours(),
            start = utcTime(from!!),
            type = "manual",
            points = listOf(
                Point(start!!.lat!!.toDouble(), start.lng!!.toDouble()),
                Point(end!!.lat!!.toDouble(), end.lng!!.toDouble())
            ),
            miles = miles,
            startLocation = start.address.name,
            categoryId = categoryId,
            subCategoryId = subCategory?.id,
            endLocation = end.address.name,
            end = utcTime(to!!, from),
            timezoneDst = DateUtils.isDaylightTime()
        )

        // Disabled while the request runs so a second tap cannot create a second trip. Both
        // failure paths below enable it again.
        findViewById<TextView>(R.id.btnDone).isEnabled = false
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        pathMileService.createManualDrive(drive).enqueue(object : Callback<Drive> {
            override fun onResponse(call: Call<Drive>, response: Response<Drive>) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                val created = response.body()
                if (response.isSuccessful && created != null) {
                    // The created drive's id is logged along with the event.
                    AnalyticsLogger.logEvent(analytics, "added_manual_drive", created.id.toString())
                    Toast.makeText(this@AddTripActivity, getString(R.string.add_trip_added), Toast.LENGTH_SHORT).show()
                    // The trip lists load again, the same as after drives are uploaded.
                    App.getInstance().bus.emit(BooleanHolderB(true))
                    finish()
                } else {
                    findViewById<TextView>(R.id.btnDone).isEnabled = true
                    // The error body can be read only once, so it is read here and passed on as a
                    // string.
                    showError(response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<Drive>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<TextView>(R.id.btnDone).isEnabled = true
                // A transport failure has no body, so the generic message is shown.
                showError(null)
            }
        })
    }

    /**
     * Shows the server's message when the error body carries one.
     */
    private fun showError(errorBody: String?) {
        val message = try {
            // A body that is not JSON, or that has no message, leaves message null, and the
            // generic text is shown.
            errorBody?.let { gson.fromJson(it, MessageResponse::class.java)?.message }
        } catch (e: Exception) {
            null
        }
        Toast.makeText(this, message ?: getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
    }
}
