/*
 * Shows one recorded drive: its date, its start and end times and places, and, once storage
 * permission is granted, its route on an osmdroid map. onCreate decodes the drive from the JSON
 * string under the "drive" extra, fills the labels, then asks for WRITE_EXTERNAL_STORAGE. The
 * route is drawn only from onRequestPermissionsResult, so the map stays empty when no request is
 * made or the permission is denied. drawRoute turns the drive's points into GeoPoints on a new
 * thread, then adds a polyline and start and end markers on the main thread. All Rx work goes into
 * one CompositeDisposable that onDestroy clears.
 */
package com.solvinia.pathmile.activities

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.DateUtils
import com.solvinia.pathmile.util.DisplayUtils
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.dao2.UserRegionsDao
import com.solvinia.pathmile.navigation.myTrips.drives.MapUtils
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.response.drive.Drive
import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import org.jetbrains.anko.doAsync
import org.osmdroid.config.Configuration
import org.osmdroid.util.GeoPoint
import org.osmdroid.util.MapTileIndex
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

class PersonalViewActivity : AppCompatActivity() {

    @Inject
    lateinit var pathMileService: PathMileService

    /**
     * Filled from two sources: the LiveData observer, which keeps only non-empty lists, and a
     * one-off background read in onCreate; whichever finishes last wins.
     */
    private var userRegions: List<UserRegionsResponse>? = null

    @Inject
    lateinit var userRegionsRepository: UserRegionsDao

    @Inject
    lateinit var gson: Gson

    /**
     * Set in onCreate from the intent extras, then read by the labels and by drawRoute.
     */
    lateinit var drive: Drive
    private val disposables = CompositeDisposable()
    /**
     * Links the request made in checkStoragePermission to the check in onRequestPermissionsResult.
     */
    private val storagePermissionRequestCode = 101
    /**
     * Each view is looked up on first access, which has to come after setContentView in onCreate.
     */
    private val mapView by lazy { findViewById<MapView>(R.id.mapView) }
    private val mapProgressBar by lazy { findViewById<ProgressBar>(R.id.mapProgressBar) }
    private val txtDate by lazy { findViewById<TextView>(R.id.txtDate) }
    private val txtStartTime by lazy { findViewById<TextView>(R.id.txtStartTime) }
    private val txtEndTime by lazy { findViewById<TextView>(R.id.txtEndTime) }
    private val txtStartLocation by lazy { findViewById<TextView>(R.id.txtStartLocation) }
    private val txtEndLocation by lazy { findViewById<TextView>(R.id.txtEndLocation) }
    private val imgBack by lazy { findViewById<ImageView>(R.id.imgBack) }

    private fun drawRoute(
        drive: Drive
    ) {
        // The tile source serves zoom 0 to 18 with 256-pixel tiles from the base URLs in
        // AppPreferences.getMapTiles(), while the map below allows zoom 3 to 19.
        mapView.setTileSource(
            OsmTileSource("OSM", 0, 18, 256, ".png", AppPreferences.getMapTiles())
        )
        mapView.setMinZoomLevel(3.0)
        mapView.setMaxZoomLevel(19.0)
        mapView.setMultiTouchControls(true)
        mapView.zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)

        val controller = mapView.controller
        val points = mutableListOf<GeoPoint>()

        // The Single is held in disposables so that onDestroy can cancel it before its callbacks
        // reach views.
        disposables.add(
            io.reactivex.Single.fromCallable {
                points.clear()
                // Points are rebuilt from the drive off the main thread; a null points list throws
                // and the error handler below only hides the progress bar.
                drive.points!!
                    .forEach {
                        points.add(GeoPoint(it.lat, it.lng))
                    }
                return@fromCallable points
            }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ points ->
                    if (points.isEmpty()) {
                        // A drive with no points only hides the spinner and draws nothing.
                        mapProgressBar.visibility = View.GONE
                        return@subscribe
                    }
                    val config = Configuration.getInstance()
                    config.setUserAgentValue("com.solvinia.pathmile")
                    // Zoom 9 centred on the first point is only a starting view, because
                    // MapUtils.zoomToWayPoints later receives the full point list.
                    controller.setZoom(9.0)
                    controller.setCenter(points.first())

                    val polyline = Polyline()
                    polyline.setPoints(points)
                    polyline.setColor(ContextCompat.getColor(this, R.color.baltic_sea))
                    // The 4 dp width is converted to pixels, so the line keeps the same on-screen
                    // thickness across screen densities.
                    polyline.setWidth(DisplayUtils.dpToPx(4f, this).toFloat())

                    mapView.overlayManager.add(polyline)

                    val startMarker = Marker(mapView)
                    startMarker.setPosition(points.first())
                    startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                    startMarker.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_from))
                    startMarker.setOnMarkerClickListener(StartMarkerClickListener)
                    // The markers are added after the polyline, so they are drawn on top of it.
                    mapView.overlays.add(startMarker)

                    val endMarker = Marker(mapView)
                    endMarker.setPosition(points.last())
                    endMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                    endMarker.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_to))
                    endMarker.setOnMarkerClickListener(EndMarkerClickListener)
                    mapView.overlays.add(endMarker)

                    MapUtils.zoomToWayPoints(mapView, points)
                    mapProgressBar.visibility = View.GONE
                    // The shared list is emptied after use, and the callable clears it again
                    // before refilling it.
                    points.clear()
                    mapView.invalidate()
                }, {
                    // A failure while building the points, such as a null points list, only stops
                    // the spinner.
                    mapProgressBar.visibility = View.GONE
                })
        )

    }

    /**
     * Returning true marks the tap as handled, so osmdroid takes no further default action on it,
     * such as opening an info window.
     */
    object  StartMarkerClickListener : Marker.OnMarkerClickListener {
        override fun onMarkerClick(marker: Marker, mapView: MapView): Boolean {
            return true
        }
    }

    object EndMarkerClickListener : Marker.OnMarkerClickListener {
        override fun onMarkerClick(marker: Marker, mapView: MapView): Boolean {
            return true
        }
    }

    class OsmTileSource(
        name: String,
        zoomMinLevel: Int,
        zoomMaxLevel: Int,
        tileSizePixels: Int,
        imageFilenameEnding: String,
        aBaseUrl: Array<String>
    ) : org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase(name, zoomMinLevel, zoomMaxLevel, tileSizePixels, imageFilenameEnding, aBaseUrl) {

        /**
         * Builds base URL + zoom/x/y.png, then appends the preference suffix when it is not null.
         * For example, zoom 12, x 2048 and y 1361 give base + "12/2048/1361.png" + suffix. The
         * extension is written literally here, not taken from imageFilenameEnding.
         */
        override fun getTileURLString(pTileIndex: Long): String {
            // Compute the tile URL
            var url = (getBaseUrl()
                    + MapTileIndex.getZoom(pTileIndex)
                    + "/"
                    + MapTileIndex.getX(pTileIndex)
                    + "/"
                    + MapTileIndex.getY(pTileIndex)
                    + ".png")

            // Optional suffix from AppPreferences
            val subscriptionKey = AppPreferences.locationIqKey

            // Append the suffix only when it is set
            if (subscriptionKey != null) {
                url += subscriptionKey
            }

            return url
        }
    }

    /**
     * Any status other than 2 leads to a request, even when the permission is already granted; in
     * that case the system answers with a grant at once and the route is drawn.
     */
    private fun checkStoragePermission() {
        // status 2: the permission is disabled, so the user is pointed to the settings
        when (KeyboardHelper.getAppPermissionStatus(this, WRITE_EXTERNAL_STORAGE)) {
            2 -> {
                KeyboardHelper.showSettingsDialog(
                    this,
                    "Storage permission is disabled",
                    "Pathmile requires access to your storage \nto load the map for your drives \nWe never access any media or files"
                )
            }
            else -> {
                // request permission
                ActivityCompat.requestPermissions(this, arrayOf(WRITE_EXTERNAL_STORAGE), storagePermissionRequestCode)
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets ViewPump's interceptors apply to every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_view)

        (application as App).getAppComponent().inject(this)

        // Without the "drive" extra the lateinit drive stays unset.
        val bundler = intent.extras
        if (bundler != null) {
            drive = gson.fromJson(bundler.getString("drive"), Drive::class.java)
        }
        // The permission check runs after drive is set, because the grant callback passes drive to
        // drawRoute.
        checkStoragePermission()
        userRegionsRepository.userRegionsLiveData.observe(
            this,
            Observer<List<UserRegionsResponse>> {
                if (it!!.size > 0) {
                    userRegions = it
                }
            })
        doAsync {
            userRegions = userRegionsRepository.get()
        }


        // The 24-hour branch reformats the local "yyyy-MM-dd HH:mm:ss" string, so a time of
        // 14:05:00 becomes " 14:05", keeping the leading space from the pattern.
        if (DateFormat.is24HourFormat(this)) {
            txtStartTime.text = DateUtils.reformatDateSafe(
                DateUtils.utcToLocal(drive.start!!),
                "yyyy-MM-dd HH:mm:ss",
                " HH:mm"
            )
            if (drive.end != null) {
                txtEndTime.text = DateUtils.reformatDateSafe(
                    DateUtils.utcToLocal(drive.end!!),
                    "yyyy-MM-dd HH:mm:ss",
                    " HH:mm"
                )
            } else {
                txtEndTime.visibility = View.GONE
            }
        } else {
            // The 12-hour branch leaves the formatting to DateUtils.toTimeLabel; as in the other
            // branch, a drive without an end hides the end-time label.
            txtStartTime.text = DateUtils.toTimeLabel(DateUtils.utcToLocal(drive.start!!))
            if (drive.end != null) {
                txtEndTime.text = DateUtils.toTimeLabel(DateUtils.utcToLocal(drive.end!!))
            } else {
                txtEndTime.visibility = View.GONE
            }
        }
        txtStartLocation.text = drive.startLocation
        txtEndLocation.text = drive.endLocation
        // The date label reads drive.end, falling back to drive.start for a drive without an end.
        txtDate.text = DateUtils.reformatDateSafe(
            DateUtils.utcToLocal(drive.end ?: drive.start!!),
            "yyyy-MM-dd HH:mm:ss",
            " MMM dd"
        )

        imgBack.setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes of a route build that is still running, so it cannot touch views after
        // the activity is destroyed.
        disposables.clear()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == storagePermissionRequestCode) {
            // Only the first result is checked, since exactly one permission is requested; an
            // empty array, as on a cancelled request, draws nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                drawRoute(drive)
            }
        }
    }
}
