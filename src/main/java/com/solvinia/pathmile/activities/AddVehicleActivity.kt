/*
 * Shows a form for creating or editing one vehicle, choosing the mode from the "create" intent
 * extra, which defaults to create when absent. In both modes Save checks connectivity, runs
 * validateInput, copies the fields into a Vehicle with readVehicleFromForm, and sends it through
 * remoteVehicleRepository. Only after the server replies is the local VehicleDao updated and the
 * screen closed. Edit mode also fills the form from a Gson-encoded "vehicle" extra and offers a
 * delete behind a ConfirmationDialog. Every network subscription goes into one
 * CompositeDisposable, which is cleared in onDestroy.
 */
package com.solvinia.pathmile.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.bus.BooleanHolderC
import com.solvinia.pathmile.dao2.VehicleDao
import com.solvinia.pathmile.drive.dialog.ConfirmationDialog
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.interfaces.IVehicleRepository
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.room.models.Vehicle
import com.solvinia.pathmile.shared.helpers.UiHelper
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.util.analytics.AnalyticsLogger
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.Calendar
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.Retrofit

class AddVehicleActivity : AppCompatActivity() {

    /**
     * Holds the add, edit and delete subscriptions so onDestroy can drop them all together.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    lateinit var retrofit: Retrofit
    /**
     * Local cache of vehicles, written only from the server's successful replies.
     */
    lateinit var vehicleRepository: VehicleDao
    lateinit var remoteVehicleRepository: IVehicleRepository
    lateinit var pathMileService: PathMileService
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Each view is looked up on first access, so none of these may be read before setContentView
     * in onCreate.
     */
    private val appBar by lazy { findViewById<View>(R.id.appBar) }
    private val editTextMake by lazy { findViewById<EditText>(R.id.editTextMake) }
    private val editTextModel by lazy { findViewById<EditText>(R.id.editTextModel) }
    private val editTextYear by lazy { findViewById<EditText>(R.id.editTextYear) }
    private val editTextNickname by lazy { findViewById<EditText>(R.id.editTextNickname) }
    private val primaryVehicleSwitch by lazy { findViewById<SwitchCompat>(R.id.primaryVehicleSwitch) }
    private val btnDelete by lazy { findViewById<Button>(R.id.btnDelete) }
    private val topDeleteLine by lazy { findViewById<View>(R.id.topDeleteLine) }
    private val bottomDeleteLine by lazy { findViewById<View>(R.id.bottomDeleteLine) }
    private val vehicleConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.vehicleConstraintLayout) }

    /**
     * Passed as the result code, not a request code, when a created vehicle is returned to a
     * caller that set "vehicleTabFragment". That caller has to compare against 111.
     */
    private val resultCode = 111

    /**
     * Checks every rule instead of stopping at the first failure, so both fields can be shaken and
     * flagged in one pass. Returns true only if all checks pass.
     */
    private fun validateInput(): Boolean {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)

        var isDataValid = true

        // Whitespace-only input counts as empty, so a make made only of spaces is rejected.
        if (editTextMake.text.trim().isEmpty()) {
            isDataValid = false
            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(editTextMake)
            editTextMake.error = "Please enter a make!"
        }

        // An empty year is allowed. Otherwise, with a current year of N, only 1900 through N+1
        // pass, so N+2 and 1899 are both flagged.
        if (editTextYear.text.trim().isNotEmpty() && (Integer.parseInt(editTextYear.text.toString()) > currentYear + 1 || Integer.parseInt(
                editTextYear.text.toString()
            ) < 1900)
        ) {
            isDataValid = false
            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(editTextYear)
            editTextYear.error = "Invalid Year entered!"
        }

        return isDataValid
    }

    /**
     * Mutates and returns the same object, so in edit mode the vehicle decoded from the intent is
     * overwritten in place and keeps its id.
     */
    private fun readVehicleFromForm(vehicle: Vehicle): Vehicle {
        vehicle.make = editTextMake.text.toString()
        // A blank optional field becomes null rather than an empty string, which clears any
        // earlier value. The make is stored exactly as typed, without trimming.
        if (editTextModel.text.toString().trim().isNotEmpty()) {
            vehicle.model = editTextModel.text.toString()
        } else {
            vehicle.model = null
        }
        if (editTextYear.text.toString().trim().isNotEmpty()) {
            vehicle.year = editTextYear.text.toString().toInt()
        } else {
            vehicle.year = null
        }
        if (editTextNickname.text.toString().trim().isNotEmpty()) {
            vehicle.nickname = editTextNickname.text.toString()
        } else {
            vehicle.nickname = null
        }
        vehicle.primary = primaryVehicleSwitch.isChecked
        return vehicle
    }

    /**
     * Wraps the base context with ViewPump so that inflation for this screen passes through its
     * interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_vehicle)
        // Fills the lateinit repositories and analytics fields. The click handlers below read
        // them, so this call must come before any handler can run.
        App.getInstance().appComponent.inject(this)

        appBar.findViewById<TextView>(R.id.txtAppBarTitle).text = "Vehicle Details"
        val btnDone = appBar.findViewById<TextView>(R.id.btnDone)
        btnDone.text = "Save"
        btnDone.visibility = View.VISIBLE

        // A missing "create" extra means create mode. Edit mode needs the extra set to false plus
        // a "vehicle" extra.
        if (intent.getBooleanExtra("create", true)) {
            // The caller sets the switch's starting state; it is off by default.
            primaryVehicleSwitch.isChecked = intent.getBooleanExtra("primary", false)

            editTextMake.requestFocus()
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

            btnDelete.visibility = View.GONE
            bottomDeleteLine.visibility = View.GONE
            topDeleteLine.visibility = View.GONE

            // Nothing is sent when offline or when validation fails. The database is written only
            // from the server's reply, so the stored vehicle carries the id the server assigned.
            btnDone.setOnClickListener {
                if (ConnectivityReceiver.NetworkUtils.isConnected()) {
                    if (validateInput()) {
                        val vehicle = Vehicle()
                        readVehicleFromForm(vehicle)

                        disposables.add(
                            remoteVehicleRepository.add(vehicle)
                                .doOnError(AddVehicleActivityLogErrorHandler.instance)
                                .subscribe(
                                    { data ->
                                        KeyboardHelper.closeKeyboard(vehicleConstraintLayout)
                                        AnalyticsLogger.logEvent(
                                            mFirebaseAnalytics,
                                            "added_vehicle",
                                            data.id.toString()
                                        )
                                        // Database writes run off the main thread, and the screen
                                        // closes from uiThread once the insert has finished.
                                        doAsync {
                                            // When the returned vehicle is primary, all cached
                                            // vehicles are deleted before the insert. This one
                                            // becomes the only cached vehicle, and its id is
                                            // stored as the primary.
                                            if (data.primary!!) {
                                                vehicleRepository.deleteAllVehicles()
                                                AppPreferences.setPrimaryVehicle(data.id!!)
                                            }
                                            vehicleRepository.insertVehicles(listOf(data))
                                            uiThread {
                                                // Only a caller that set "vehicleTabFragment"
                                                // receives the new vehicle as JSON; any other caller
                                                // just sees the screen close.
                                                if (this@AddVehicleActivity.intent.getBooleanExtra(
                                                        "vehicleTabFragment",
                                                        false
                                                    )
                                                ) {
                                                    val intent = Intent()
                                                    intent.apply {
                                                        putExtra("resultBack", true)
                                                        putExtra("vehicle", Gson().toJson(data))
                                                    }
                                                    setResult(resultCode, intent)
                                                }

                                                // The result must be set before the activity
                                                // finishes or it does not reach the caller, so this
                                                // runs after setResult.
                                                this@AddVehicleActivity.onBackPressed()
                                            }
                                        }

                                    },
                                    AddVehicleActivityHttpErrorHandler.instance
                                )
                        )
                    }
                } else
                    UiHelper.showNoInternetMessage(applicationContext)
            }
        } else {
            // Gson returns null for a missing extra. In that case the form stays empty and neither
            // Save nor Delete gets a listener.
            val vehicle = Gson().fromJson(intent.getStringExtra("vehicle"), Vehicle::class.java)

            if (vehicle != null) {
                btnDelete.visibility = View.VISIBLE
                editTextMake.setText(vehicle.make)
                if (vehicle.model != null) editTextModel.setText(vehicle.model)
                if (vehicle.year != null) editTextYear.setText(vehicle.year.toString())
                if (vehicle.nickname != null) editTextNickname.setText(vehicle.nickname)
                // primary is nullable; when it is null, the switch keeps its layout default.
                if (vehicle.primary != null) primaryVehicleSwitch.isChecked = vehicle.primary!!

                btnDone.setOnClickListener {
                    if (ConnectivityReceiver.NetworkUtils.isConnected()) {
                        if (validateInput()) {
                            // Edits the decoded vehicle in place, so the edit call targets the id
                            // that came in the intent.
                            readVehicleFromForm(vehicle)
                            disposables.add(
                                remoteVehicleRepository.edit(vehicle.id!!, vehicle)
                                    .doOnError(AddVehicleEditErrorHandler.instance)
                                    .subscribe(
                                        { newVehicle->
                                            vehicleRepository.insertVehicle(newVehicle)
                                            // Stores the returned vehicle as primary only when
                                            // the server marks it primary.
                                            if (newVehicle.primary == true) AppPreferences.setPrimaryVehicle(newVehicle.id!!)
                                            // Posts BooleanHolderC(true) on the app-wide bus after
                                            // the local write, for subscribers elsewhere in the
                                            // app.
                                            App.getInstance().bus.onNext(BooleanHolderC(true))
                                            AnalyticsLogger.logEvent(
                                                mFirebaseAnalytics,
                                                "edited_vehicle",
                                                newVehicle.id.toString()
                                            )
                                            // Closes only on success; on failure the form stays
                                            // open with the user's edits.
                                            this.onBackPressed()
                                        },
                                        AddVehicleEditHttpErrorHandler.instance
                                    )
                            )
                        }
                    } else
                        UiHelper.showNoInternetMessage(applicationContext)
                }

                // Shows a ConfirmationDialog with Cancel and Delete labels and passes the removal
                // to it as a lambda.
                btnDelete.setOnClickListener {
                    ConfirmationDialog(
                        this,
                        "Delete Vehicle",
                        "Are you sure you want to delete this vehicle?",
                        "Cancel",
                        "Delete",
                        R.color.orange,
                        {
                            // The deletion event is logged before the connectivity check, so it is
                            // recorded even when no request is sent.
                            AnalyticsLogger.logEvent(
                                mFirebaseAnalytics,
                                "deleted_vehicle",
                                vehicle.id.toString()
                            )
                            if (ConnectivityReceiver.NetworkUtils.isConnected()) {
                                disposables.add(
                                    remoteVehicleRepository.delete(vehicle.id!!)
                                        .doOnError(AddVehicleDeleteErrorHandler.instance)
                                        .subscribe(
                                            {
                                                // The local row is removed only after the server
                                                // confirms the delete.
                                                vehicleRepository.deleteVehicle(vehicle)
                                                this.onBackPressed()
                                            },
                                            AddVehicleDeleteHttpErrorHandler.instance
                                        )
                                )
                            } else {
                                // An offline delete shows a short toast here, whereas Save uses
                                // UiHelper's no-internet message.
                                Toast.makeText(
                                    this,
                                    R.string.no_internet_connection_title,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    ).show()
                }

            }
        }

        // The app-bar back arrow acts like system back in both modes.
        appBar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { this.onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending requests so their success callbacks never run against this destroyed
        // activity.
        disposables.clear()
    }

}
