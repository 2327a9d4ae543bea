/*
 * Holds rounding and month helpers plus the controls of drive detection, which all end in starting
 * or stopping TrackingService through the application context. startTracking and
 * restartDriveDetection start it only when AppPreferences shows detection on and a non-empty
 * token, while stopTracking and reset stop it unconditionally. The device-token functions share
 * sendDeviceToken, which builds the device description and sends it through enqueueSafely with a
 * callback that receives the app version.
 */
package com.solvinia.pathmile.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat

import com.solvinia.pathmile.App
import com.solvinia.pathmile.bus.BooleanHolderB
import com.solvinia.pathmile.extensions.enqueueSafely
import com.solvinia.pathmile.location.geofencing.FenceRegistrar
import com.solvinia.pathmile.location.services.TrackingService
import com.solvinia.pathmile.network.model.MonthsModel
import com.solvinia.pathmile.network.response.deviceResponse.DeviceResponse
import com.solvinia.pathmile.workers.scheduling.WorkerScheduler

import org.osmdroid.tileprovider.modules.SqlTileWriter

import java.text.DateFormatSymbols
import java.util.Locale

import kotlin.math.pow

/**
 * Number rounding plus the drive-detection controls: TrackingService runs as a foreground service
 * while a drive may be in progress and is started and stopped only through here.
 */
object NumberRounder {

    /**
     * Two decimal places, half up: 12.346 becomes 12.35.
     */
    fun round(value: Double): Double {
        return round(value, 2)
    }

    fun round(value: Double, decimals: Int): Double {
        val factor = 10.0.pow(decimals)
        // Math.round gives a Long, and dividing it by the Double factor turns it back into a
        // Double. Example: 3.14159 with 3 decimals gives factor 1000; 3141.59 rounds to 3142, and
        // 3142 / 1000.0 is 3.142.
        return Math.round(value * factor) / factor
    }

    /**
     * Only services of this app are listed, so the class name identifies the service.
     */
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE asks for the whole list, so no running service is left out of the
        // comparison.
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Starts tracking only while drive detection is on and a user is logged in; a running service
     * is left alone.
     */
    fun startTracking() {
        val context = App.getInstance().applicationContext
        if (!AppPreferences.driveDetection || AppPreferences.token.isEmpty()) {
            return
        }
        if (isServiceRunning(context, TrackingService::class.java)) {
            return
        }
        startTrackingService(context)
    }

    /**
     * Stopping the service registers the driving fences again in its onDestroy.
     */
    fun stopTracking() {
        val context = App.getInstance().applicationContext
        // stopService on a service that is not running does nothing, so callers need not check
        // first.
        context.stopService(Intent(context, TrackingService::class.java))
    }

    /**
     * Registers the driving fences and starts tracking afresh, as turning detection on in the
     * settings does.
     */
    fun restartDriveDetection() {
        val context = App.getInstance().applicationContext
        FenceRegistrar.registerFences(context)
        stopTracking()
        if (AppPreferences.driveDetection && AppPreferences.token.isNotEmpty()) {
            // The start goes straight to startTrackingService, so the running-service check of
            // startTracking cannot skip it.
            startTrackingService(context)
        }
    }

    /**
     * Tracking takes fresh locations and, once the user is found standing still, sets the geofence
     * at the current position.
     */
    fun refreshLocations() {
        startTracking()
    }

    fun stopDrive() {
        stopTracking()
    }

    /**
     * Used on logout: tracking stops and the driving flags go back to their defaults.
     */
    fun reset() {
        stopTracking()
        AppPreferences.isDriving = false
        AppPreferences.isSkipDrive = false
    }

    fun clear() {
        reset()
    }

    /**
     * With GPS already on the callback runs at once; otherwise the location settings open for
     * result under requestCode and the callback is not called.
     */
    fun enableLocationServices(context: Context, activity: Activity, requestCode: Int, onEnabled: () -> Unit) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            onEnabled()
        } else {
            // Whether GPS was turned on is not known here; the activity learns of the return in
            // onActivityResult with requestCode.
            activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
        }
    }

    /**
     * After an upgrade the stored drives may be uploaded, and the trip lists reload to drop the
     * free-trial cards.
     */
    fun refreshSubscription() {
        if (AppPreferences.isSubscribed) {
            // The bus post runs whether or not the user is subscribed, so trip lists reload even
            // when no sync is scheduled.
            WorkerScheduler.instance.scheduleSyncDrive()
        }
        App.getInstance().bus.post(BooleanHolderB(true))
    }

    fun registerDeviceToken(token: String) {
        // The empty callback drops the version, so unlike updateDeviceToken nothing is stored.
        sendDeviceToken(token) { }
    }

    /**
     * Once the server has the token, the app version is stored so the token is not sent again for
     * the same version.
     */
    fun updateDeviceToken(token: String) {
        sendDeviceToken(token) { version ->
            if (version != null) {
                AppPreferences.appVersion = version
            }
        }
    }

    /**
     * Tiles cached from the previous tile servers are dropped, so maps load from the new ones.
     */
    fun resetMapTiles() {
        val tileWriter = SqlTileWriter()
        tileWriter.purgeCache()
        tileWriter.onDetach()
    }

    /**
     * Calendar months: position 1 is January and position 12 is December.
     */
    fun getMonths(): List<MonthsModel> {
        // Locale.ENGLISH keeps the names in English whatever the device language; the array starts
        // at 0, hence position - 1.
        val names = DateFormatSymbols(Locale.ENGLISH).months
        val months = ArrayList<MonthsModel>()
        for (position in 1..12) {
            months.add(MonthsModel(position, names[position - 1]))
        }
        return months
    }

    private fun startTrackingService(context: Context) {
        // startForegroundService lets the service start while the app is in the background on
        // Android 8 and later, provided the service then calls startForeground promptly.
        ContextCompat.startForegroundService(context, Intent(context, TrackingService::class.java))
    }

    private fun sendDeviceToken(token: String, onSent: (String?) -> Unit) {
        val app = App.getInstance()
        // versionName can be null, which is why the callback takes String?.
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        val device = DeviceResponse(token, "android", version, Build.MODEL, Build.VERSION.RELEASE)
        enqueueSafely(app.pathMileService.updateDevices(device), { onSent(version) }, { })
    }
}
