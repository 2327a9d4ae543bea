/*
 * Runs as a started service that follows the device while a drive may be in progress. It stores
 * each fix at least 10 meters from the previous one as a temporary location, tagged with an
 * activity type corrected by speed. onStartCommand injects the repositories, removes fences and
 * starts fused location and activity-recognition updates. Fixes arrive on the main looper and are
 * handled on a background thread in onLocationChanged, while activity broadcasts replace the
 * shared activityPair. When vehicle rows stop appearing or the newest row or fix ages past five
 * minutes, onLocationChanged or the ten-minute check saves the drive if allowed, stores a last
 * location with a geofence and stops the service; onDestroy undoes the registrations and
 * re-registers fences.
 */
package com.solvinia.pathmile.location.services

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationListener
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solvinia.pathmile.App
import com.solvinia.pathmile.bus.BooleanHolderAlt
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.DateUtils
import com.solvinia.pathmile.util.PermissionChecker
import com.solvinia.pathmile.dao2.DriveRequestDao
import com.solvinia.pathmile.dao2.DrivingStatusDao
import com.solvinia.pathmile.dao2.LocationDao
import com.solvinia.pathmile.dao2.UserSettingsDao
import com.solvinia.pathmile.di.component.TrackingServiceComponent
import com.solvinia.pathmile.di.module.ApplicationModule
import com.solvinia.pathmile.di.module.DatabaseModule
import com.solvinia.pathmile.di.module.GeofencingModule
import com.solvinia.pathmile.geocode.LocationHelper
import com.solvinia.pathmile.location.activityRecognition.ActivityEvent as Activity
import com.solvinia.pathmile.location.activityRecognition.ActivityRecognitionIntentService
import com.solvinia.pathmile.location.geofencing.FenceRegistrar
import com.solvinia.pathmile.location.geofencing.LocationFenceManager
import com.solvinia.pathmile.network.helper.DriveHelper
import com.solvinia.pathmile.room.models.TemporaryLocations
import com.solvinia.pathmile.shared.helpers.NotificationHelper
import com.solvinia.pathmile.workers.scheduling.WorkerScheduler.SyncScheduler
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.doAsync

/**
 * Implements LocationListener so the fused callback can call onLocationChanged directly; the
 * provider and status callbacks do nothing.
 */
class TrackingService : Service(), LocationListener {

    private var activityReceiver: BroadcastReceiver? = null
    /**
     * Holds the two newest detected activities from the broadcast, or a placeholder pair set in
     * onLocationChanged; recordLocation reads it with !!, so it must be set before that call.
     */
    private var activityPair: Pair<Activity, Activity>? = null
    /**
     * Last recorded fix, the reference for the 10-meter test and the age test of the periodic
     * check; written on the background thread and read on the main thread.
     */
    private var lastLocation: Location? = null

    /**
     * The lateinit repositories are injected in onStartCommand, so every path that uses them must
     * run after that injection.
     */
    lateinit var locationRepository: LocationDao
    /**
     * Taken from the App instance when the service object is constructed rather than injected, so
     * it does not depend on onStartCommand.
     */
    private var settings: DrivingStatusDao = App.getInstance().pathMileRepository
    lateinit var repository: UserSettingsDao
    lateinit var driveRepository: DriveRequestDao
    lateinit var geoFenceRepository: LocationFenceManager

    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    private lateinit var mLocationRequest: LocationRequest
    private var locationSettingsRequest: LocationSettingsRequest? = null


    /**
     * Guards registration so the activity request and receiver are registered at most once until
     * removeActivityUpdates resets it.
     */
    private var activityUpdatesRegistered = false
    /**
     * Speeds are in meters per second: 2.5 is 9 km/h, the threshold for counting motion as
     * vehicular, and 11.111 is 40 km/h, above which activity recognition is switched off.
     */
    private val minSpeed = 2.5
    private val highSpeed = 11.111

    /**
     * Starts as STILL, so the first recorded corrected type other than STILL triggers a
     * setDrivingEnabled call.
     */
    private var lastActivityType = DetectedActivity.STILL

    private var periodicCheckRunnable: Runnable? = null
    /**
     * The periodic check runs on the main looper through this handler; onDestroy removes the
     * posted runnable.
     */
    private val mainHandler = Handler( Looper.getMainLooper())

    /**
     * Order matters: requestLocationUpdates reads the lateinit mLocationRequest and skips the
     * request when locationCallback is null, so both must be created first.
     */
    private fun initLocationServices() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        createLocationCallback()
        createLocationRequest()
        buildLocationSettings()
        requestLocationUpdates()
        registerActivityUpdates()
    }

    private fun createActivityReceiver() {
        activityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A single-entry list pairs the entry with itself, so the second activity is
                // always set.
                val list = intent.getParcelableArrayListExtra<Activity>("activities") as MutableList<Activity>
                activityPair = if (list.size > 1) Pair(list[0], list[1]) else Pair(list[0], list[0])
            }
        }
    }

    private fun createLocationCallback() {
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                // Only the newest fix of each batch is passed on; other fixes in the result are
                // ignored.
                return onLocationChanged(locationResult.lastLocation)
            }
        }
    }

    private fun createLocationRequest() {
        mLocationRequest = LocationRequest.create().apply {
            // Asks for high-accuracy fixes with an interval of 1000 ms and a fastest interval of
            // 3000 ms.
            setInterval(1000)
            setFastestInterval(3000)
            setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        }
    }

    /**
     * Determines if a new location sample is worth recording.
     * It is, when there is no previous location or the user has moved at least 10 meters from it.
     */
    private fun hasMovedSignificantly(current: Location, previous: Location?): Boolean {
        if (previous == null) return true
        val distance = current.distanceTo(previous)
        // Example: a fix 9.5 m away returns false and is neither recorded nor made the reference,
        // so slow drift keeps being measured from the old point until it passes 10 m.
        return distance >= 10f
    }

    /**
     * Stores the location as last location for both drive types and registers a geofence around it; the callback is called once the fence is created.
     */
    private fun storeLocationAndRegisterFence(location: Location, l: (Boolean) -> Unit) {
        try {
            // The same fix is written twice, with type 3 for lastLocationStartDrive and type 2 for
            // lastLocationStopDrive.
            val lastLocationStartDrive = LocationHelper.toLastLocation(location, 3)
            locationRepository.updateLastLocation(lastLocationStartDrive, 3)

            val lastLocationStopDrive = LocationHelper.toLastLocation(location, 2)
            locationRepository.updateLastLocation(lastLocationStopDrive, 2)

            // If anything above throws, the exception is swallowed and l is never invoked, so the
            // cleanup in createGeofence does not run from here.
            geoFenceRepository.registerGeofence(location, l)
        } catch (e: Exception) {
        }
    }

    // Corrects the detected activity by the location's speed and stores the location as a temporary location
    private fun recordLocation(location: Location) {
        try {
            // Works on a copy so the type can be corrected while the raw values of
            // activityPair.first are still stored below.
            val activity = copyActivityEvent(activityPair!!)

            // Example: WALKING at 3.0 m/s becomes IN_VEHICLE, while RUNNING or ON_BICYCLE at that
            // speed keep their type; the placeholder type -1 is promoted too.
            if (activity.type != DetectedActivity.IN_VEHICLE && location.speed >= minSpeed && activity.type != DetectedActivity.RUNNING && activity.type != DetectedActivity.ON_BICYCLE) {
                activity.type = DetectedActivity.IN_VEHICLE
            }

            if (location.speed >= minSpeed && activity.type == DetectedActivity.UNKNOWN && activityPair!!.second.type == DetectedActivity.IN_VEHICLE) {
                activity.type = DetectedActivity.IN_VEHICLE
            }

            // Undoes a vehicle label for slow, fairly precise fixes: IN_VEHICLE at 1.2 m/s with 25
            // m accuracy becomes UNKNOWN, but with 60 m accuracy it stays IN_VEHICLE.
            if (activity.type == DetectedActivity.IN_VEHICLE && location.speed < minSpeed && location.accuracy < 40) {
                activity.type = DetectedActivity.UNKNOWN
            }

            // Stores the corrected type next to the raw first and second types and confidences;
            // the vehicle counts and saveDrive filter on the corrected type.
            val temporaryLocation = TemporaryLocations(
                    location.latitude,
                    location.longitude,
                    location.accuracy,
                    location.speed,
                    location.time,
                    DateUtils.formatMillis(location.time),
                    activity.type,
                    DateUtils.formatMillis(activityPair!!.first.time),
                    activityPair!!.first.type,
                    activityPair!!.first.confidence,
                    activityPair!!.second.type,
                    activityPair!!.second.confidence,
                    false)

            locationRepository.insertTemporaryLocation(temporaryLocation)

            // setDrivingEnabled is called only when the corrected type changes, so a run of
            // vehicle fixes gives one true call and the next non-vehicle fix one false call.
            if (lastActivityType != activity.type) {
                if (activity.type == DetectedActivity.IN_VEHICLE) {
                    settings.setDrivingEnabled(true, 1)
                } else {
                    settings.setDrivingEnabled(false, 1)
                }
                lastActivityType = activity.type
            }

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {

        // Without fine location permission nothing is requested and no error is recorded.
        if (PermissionChecker.hasFineLocationPermission(this@TrackingService)) {
            if (fusedLocationClient == null) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            }

            locationCallback?.let { callback ->
                fusedLocationClient?.requestLocationUpdates(mLocationRequest, callback, Looper.getMainLooper())
            }
        }
    }

    private fun registerActivityUpdates() {
        // The early return makes this cheap to call for every slow fix from onLocationChanged.
        if (activityUpdatesRegistered || !PermissionChecker.hasActivityRecognitionPermission(this@TrackingService)) return

        val intent = Intent(this@TrackingService, ActivityRecognitionIntentService::class.java)
        // Request code 999 with the same intent must match the PendingIntent built in
        // removeActivityUpdates so that removal targets this registration.
        val pendingIntent = PendingIntent.getService(this@TrackingService, 999, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        // request activity updates every 3 seconds
        val task = ActivityRecognition.getClient(this@TrackingService).requestActivityUpdates(3000, pendingIntent)

        task.addOnSuccessListener(NoOpSuccessListener)

        task.addOnFailureListener(ActivityRecognitionFailureListener)

        // initLocationServices reaches this before onStartCommand's own createActivityReceiver
        // check, so the receiver is normally created here.
        if (activityReceiver == null) {
            createActivityReceiver()
        }

        LocalBroadcastManager.getInstance(this@TrackingService).registerReceiver(activityReceiver!!,
                IntentFilter(ActivityRecognitionIntentService.localBroadcastEv_launchActions))

        // A missing permission returns before this line, leaving the flag false so each later slow
        // fix tries again.
        activityUpdatesRegistered = true
    }

    private fun removeActivityUpdates() {
        if (activityUpdatesRegistered) {
            val intent = Intent(this@TrackingService, ActivityRecognitionIntentService::class.java)
            val pendingIntent = PendingIntent.getService(this@TrackingService, 999, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            // Resetting the flag after removal lets the next fix below highSpeed register both the
            // request and the receiver again.
            ActivityRecognition.getClient(this@TrackingService).removeActivityUpdates(pendingIntent)
            if (activityReceiver != null) {
                LocalBroadcastManager.getInstance(this@TrackingService).unregisterReceiver(activityReceiver!!)
            }
            activityUpdatesRegistered = false
        }
    }

    private fun copyActivityEvent(activityPair: Pair<Activity, Activity>): Activity {
        val activity = activityPair.first
        // Only the first entry is copied; the second is read directly from activityPair where
        // needed.
        return Activity(activity.type, activity.confidence, activity.time)
    }

    private object NoOpSuccessListener : OnSuccessListener<Void> {
        override fun onSuccess(aVoid: Void?) {}
    }

    private object ActivityRecognitionFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {
            // The reported exception carries only a fixed message; e itself is not passed on.
            FirebaseCrashlytics.getInstance().recordException(
                    Exception("Failed to start ActivityRecognition"))
        }
    }

    /**
     * Retrieves recorded locations from the database and computes an average location using the nearest accuracy.
     */
    private fun getLastLocationAndHistory(): Pair<Location?, List<TemporaryLocations>> {
        // Callers use the returned history for saveDrive and the derived location for the
        // geofence.
        val temporaryLocationHistory = locationRepository.getTemporaryLocations()
        val lastLocation = getAverageAccuracyLocation(temporaryLocationHistory)
        return Pair(lastLocation, temporaryLocationHistory)
    }

    private fun getAverageAccuracyLocation(temporaryLocationHistory: List<TemporaryLocations>): Location? {
        if (temporaryLocationHistory.size > 0) {
            // Accuracies are truncated and the mean is integer-divided: 12.7, 8.9 and 20.0 give
            // 12+8+20=40 and 40/3=13, so the repository is queried with 13f. An empty history or
            // no match returns null.
            val totalAccuracy = temporaryLocationHistory.sumBy { it.accuracy.toInt() }
            val averageAccuracy = totalAccuracy / temporaryLocationHistory.size
            val nearestTemporaryLocation = locationRepository.findNearestTemporaryLocation(averageAccuracy.toFloat())
            if (nearestTemporaryLocation != null) {
                // Only latitude and longitude are carried over from the stored row.
                val averageAccuracyLocation = LocationHelper.createLocation(nearestTemporaryLocation.latitude, nearestTemporaryLocation.longitude)
                return averageAccuracyLocation
            }
        }
        return null
    }

    /**
     * Creates the geofence at the history location, or at the last location when there is none.
     */
    private fun createGeofence(lastLocation: Location, historyLocation: Location?) {

        // A null history location falls back to the given fix. The cleanup runs even when fence
        // creation failed, so the temporary rows are deleted and the service stops either way.
        storeLocationAndRegisterFence(historyLocation ?: lastLocation) { fenceCreated ->
            if (!fenceCreated) {
                FirebaseCrashlytics.getInstance().recordException(Exception("Fence NOT Created"))
            }
            //delete all temporary locations and stop the service
            locationRepository.deleteAllLocations()
            this@TrackingService.stopSelf()
        }
    }

    /**
     * Checks every ten minutes whether the last location is at least five minutes old; if so, location updates
     * are removed, the drive is saved, the geofence is created and the service stops.
     */
    private fun startPeriodicCheck() {
        // First run comes ten minutes after start, then every ten minutes, until onDestroy removes
        // the runnable.
        val intervalMillis = TimeUnit.MINUTES.toMillis(10)

        periodicCheckRunnable = object : Runnable {
            override fun run() {
                // While no fix has been recorded the check only reschedules itself.
                lastLocation?.let { last ->
                    val now = Calendar.getInstance()
                    val fiveMinuteTimestamp = now.timeInMillis
                    // Because lastLocation changes only after a 10-meter move, standing still lets
                    // it age; a recorded fix six minutes old ends tracking, one four minutes old
                    // does not.
                    if (fiveMinuteTimestamp - last.time >= TimeUnit.MINUTES.toMillis(5)) {
                        // Updates are removed first so new fixes stop arriving while the history
                        // is read and discarded.
                        removeLocationUpdates()
                        val (historyLocation, temporaryLocation) = getLastLocationAndHistory()
                        if (!AppPreferences.isSkipDrive && AppPreferences.isSubscribed) {
                            saveDrive(temporaryLocation)
                        }
                        createGeofence(lastLocation!!, historyLocation)
                        // The runnable still re-posts itself below before the service is
                        // destroyed; onDestroy removes that pending post.
                        this@TrackingService.stopSelf()
                    }
                }
                // Schedule next run
                mainHandler.postDelayed(this, intervalMillis)
            }
        }

        // First run after one interval
        periodicCheckRunnable?.let {
            mainHandler.postDelayed(it, intervalMillis)
        }
    }

    private fun removeLocationUpdates() {
        // The client is recreated if missing so this works from onDestroy even when
        // initLocationServices never ran; a null callback removes nothing.
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        }
        locationCallback?.let { fusedLocationClient?.removeLocationUpdates(it) }
    }

    private fun buildLocationSettings() {
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(mLocationRequest)
        // Reads the lateinit mLocationRequest, so createLocationRequest must run first.
        locationSettingsRequest = builder.build()
    }

    private fun saveDrive(temporaryLocationList: List<TemporaryLocations>) {
        try {
            val data = ArrayList<TemporaryLocations>()
            for (temp in temporaryLocationList) {
                // The filtered list is only used to require at least one IN_VEHICLE row before
                // building a drive.
                if (temp.activityType == DetectedActivity.IN_VEHICLE) data.add(temp)
            }
            if (data.isEmpty()) {
                return
            }
            val lastLocations = locationRepository.lastLocations
            // The helper receives the whole history, not only the vehicle rows, plus the stored
            // last locations; a null result discards the history without saving.
            val driveRequest = DriveHelper.createDriveFromTemporaryLocations(temporaryLocationList, lastLocations)
            if (driveRequest == null) {
                locationRepository.deleteAllLocations()
                return
            }
            driveRepository.insertDriveRequest(driveRequest)
            locationRepository.deleteAllLocations()
            // Sync is scheduled when any drive request is stored, including earlier ones.
            val driveRequestsList = driveRepository.driveRequests
            if (driveRequestsList.size > 0) {
                SyncScheduler.scheduleSync()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        try {
            // On API 26 and later the service enters the foreground with notification id 50 before
            // any other work.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(50, NotificationHelper.buildNotification(this,
                        "Pathmile",
                        "Pathmile is running to detect your drive automatically."))
            }

            // Injection must precede initLocationServices, whose callbacks use the lateinit
            // repositories.
            TrackingServiceComponent.builder()
                    .setAppModule(ApplicationModule(App.getInstance()))
                    .setDataModule(DatabaseModule())
                    .setLocationModule(GeofencingModule())
                    .build().inject(this)

            // Posted before location services start; its first run is ten minutes away, by which
            // time injection is done.
            startPeriodicCheck()

            // Fences stay removed while tracking; onDestroy registers them again.
            FenceRegistrar.unregisterFences(this)
            initLocationServices()
            if (activityReceiver == null) createActivityReceiver()

        } catch (e: Exception) {
            // Any failure is reported with a fixed message and the service still returns
            // START_STICKY, so the system may restart it.
            FirebaseCrashlytics.getInstance().recordException(Exception("TrackingService onStartCommand failed!"))
            return START_STICKY
        }

        return START_STICKY
    }


    override fun onDestroy() {
        super.onDestroy()

        val current = periodicCheckRunnable

        // Removing the pending runnable keeps the periodic check from running after the service is
        // gone.
        if(current != null) mainHandler.removeCallbacks(current)

        removeLocationUpdates()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        }

        // Counterpart of unregisterFences in onStartCommand.
        FenceRegistrar.registerFences(this@TrackingService)

        // Clears the skip flag and the driving state and posts false on the bus, the counterpart
        // of the true posted in onLocationChanged.
        AppPreferences.isSkipDrive = false
        AppPreferences.setIsDriving(false)
        App.getInstance().bus.post(BooleanHolderAlt(false))

        removeActivityUpdates()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onLocationChanged(location: Location) {

        // Database work runs on an anko background thread, while the periodic check reads the same
        // lastLocation and activityPair on the main thread.
        doAsync {

            try {
                if (activityPair == null) {
                    // Placeholder pair so recordLocation can run before the first activity
                    // broadcast arrives.
                    activityPair = Pair(Activity(-1, -1, 0L), Activity(-1, -1, 0))
                }

                // Below 40 km/h recognition is enabled; at or above it the activity is fixed to
                // IN_VEHICLE with confidence 100 and recognition is removed so broadcasts stop
                // replacing it.
                if (location.speed < highSpeed) {
                    registerActivityUpdates()
                } else {
                    activityPair = Pair(Activity(DetectedActivity.IN_VEHICLE, 100, location.time), Activity(DetectedActivity.IN_VEHICLE, 100, location.time))
                    removeActivityUpdates()
                }

                // record location only if user has moved at least 10 meters from last recorded position
                if (hasMovedSignificantly(current = location, previous = lastLocation)) {
                    recordLocation(location)
                    lastLocation = location
                }

                val now = Calendar.getInstance()
                // Cutoff five minutes before now, passed to the vehicle-row query below.
                val fiveMinuteTimestamp = now.timeInMillis.minus(TimeUnit.MINUTES.toMillis(5))
                val lastDatabaseLocation = locationRepository.getLatestTemporaryLocation()
                val count = locationRepository.countTemporaryLocations(DetectedActivity.IN_VEHICLE)

                // More than three vehicle rows among all stored temporary locations counts as
                // driving.
                if (count > 3) {
                    AppPreferences.setIsDriving(true)
                    App.getInstance().bus.post(BooleanHolderAlt(true))

                    val fiveLastRecords = locationRepository.getTemporaryLocationByIdAndTime(DetectedActivity.IN_VEHICLE, fiveMinuteTimestamp)

                    // A null result for the vehicle-row query with the five-minute cutoff ends the
                    // drive: it is saved unless skipped or unsubscribed, then createGeofence
                    // deletes the history and stops the service.
                    if (fiveLastRecords == null) {
                        //create the geofence when the user stops
                        val (historyLocation, temporaryLocation) = getLastLocationAndHistory()
                        if (!AppPreferences.isSkipDrive && AppPreferences.isSubscribed) {
                            saveDrive(temporaryLocation)
                        }
                        createGeofence(location, historyLocation)
                    }
                } else {
                    if (lastDatabaseLocation != null) {
                        val now = Calendar.getInstance()
                        val fiveMinuteTimestamp = now.timeInMillis - lastDatabaseLocation.time
                        //at least five minutes old and a drive count of at most three means the user is not driving
                        if (fiveMinuteTimestamp >= TimeUnit.MINUTES.toMillis(5) && count <= 3) {
                            // Only the location is used; the rows are deleted by createGeofence's
                            // cleanup without a drive being saved.
                            val (historyLocation, _) = getLastLocationAndHistory()
                            createGeofence(location, historyLocation)
                        }
                    }
                }

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Provider and status changes are ignored; only onLocationChanged does work.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}


    override fun onProviderEnabled(provider: String) {}


    override fun onProviderDisabled(provider: String) {}
}
