/*
 * Shows a paged list of uncategorised drives for one month and lets the user classify each by
 * swiping or through a subcategory dialog. The fragment is the view of a DriveListPresenter: it
 * asks the presenter for pages, and the presenter calls back through showDrivesForCompany for a
 * full load, showDrives for an appended page and onDriveAction after a classification. Bus events
 * also arrive through showError. Placeholder rows asking for permissions or settings are put in
 * front of the real drives, and updateEmptyState swaps between the list and an empty panel.
 * Injection in onAttach must happen before the lazily built adapter is first touched, because the
 * adapter reads the injected repositories.
 */
package com.solvinia.pathmile.navigation.myTrips.list.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.bus.BooleanHolder
import com.solvinia.pathmile.bus.BooleanHolderAlt
import com.solvinia.pathmile.bus.BooleanHolderB
import com.solvinia.pathmile.bus.DateTextHolder
import com.solvinia.pathmile.bus.EmptySignal
import com.solvinia.pathmile.bus.EmptySignalAlt
import com.solvinia.pathmile.bus.IntegerDriveHolder
import com.solvinia.pathmile.bus.ResponseMetaEvent
import com.solvinia.pathmile.dialogs.DriveCategoryAction
import com.solvinia.pathmile.dialogs.SubcategoryDialog
import com.solvinia.pathmile.dialogs.CategoriseDriveData
import com.solvinia.pathmile.dialogs.InsertCategory
import com.solvinia.pathmile.dao2.DrivingStatusDao
import com.solvinia.pathmile.dao2.SubCategoryDao
import com.solvinia.pathmile.dao2.UserDao
import com.solvinia.pathmile.dao2.UserRegionsDao
import com.solvinia.pathmile.dao2.UserSettingsDao
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.extensions.showToast
import com.solvinia.pathmile.navigation.myTrips.MyTripsFragment
import com.solvinia.pathmile.navigation.myTrips.drives.adapter.BusinessDrivesAdapter
import com.solvinia.pathmile.navigation.myTrips.list.presenter.DriveListPresenter
import com.solvinia.pathmile.navigation.myTrips.list.presenter.DriveListPresenterImpl
import com.solvinia.pathmile.navigation.myTrips.drives.MapUtils
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.interfaces.IDriveRepository
import com.solvinia.pathmile.network.response.Meta
import com.solvinia.pathmile.network.response.User
import com.solvinia.pathmile.network.response.company.Company
import com.solvinia.pathmile.network.response.drive.Drive
import com.solvinia.pathmile.network.response.drive.DrivesResponse
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem
import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.result.Outcome
import com.solvinia.pathmile.room.models.DrivingStatus
import com.solvinia.pathmile.model.calendar.DriveStatsTracker as DrivePaginationTracker
import com.solvinia.pathmile.recycler.EndlessScrollListener
import com.solvinia.pathmile.recycler.SwipeToPersonalCallback as SwipeCallback
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.DateUtils
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.util.PermissionChecker
import com.solvinia.pathmile.util.analytics.AnalyticsLogger

import java.io.IOException
import java.util.Calendar
import javax.inject.Inject

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class UnCategorisedFragment : Fragment(), DrivesView {

    /**
     * Captured in onAttach so the lazy adapter and the drawable lookups can use them with a
     * non-null assertion; they are never cleared here.
     */
    private var attachedContext: Context? = null
    private var attachedActivity: FragmentActivity? = null

    @Inject
    lateinit var service: PathMileService

    @Inject
    lateinit var categoryRepository: SubCategoryDao

    @Inject
    lateinit var userRepository: UserDao

    @Inject
    lateinit var userRegionsRepository: UserRegionsDao

    @Inject
    lateinit var driveRepository: IDriveRepository

    @Inject
    lateinit var userSettingsRepository: UserSettingsDao

    @Inject
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Copied from childFragmentManager in onAttach and handed to the adapter, so it must be set
     * before the adapter is first built.
     */
    private lateinit var mChildFragmentManager: FragmentManager

    private lateinit var layout: View

    /**
     * Taken from the App singleton when the fragment is constructed, not injected, so it is usable
     * before onAttach.
     */
    private var statusRepository: DrivingStatusDao = App.getInstance().drivingStatusDao

    private lateinit var presenter: DriveListPresenter
    /**
     * Fixed when the fragment is constructed, in the shape "yyyy-MM", and used both as the default
     * report month and as the adapter's month key.
     */
    private val currentMonthKey: String = DateUtils.formatDate(Calendar.getInstance().time, "yyyy-MM")
    /**
     * Month being shown; set in onViewCreated and replaced when a DateTextHolder event arrives in
     * showError.
     */
    private var reportDate: String = ""

    /**
     * Page cursor shared with the scroll listener: loadMoreItems writes it, a refresh or
     * hideProgress puts it back to 1, and categorisation and tracking read it.
     */
    private var currentPage: Int = 1
    /**
     * Highest page the server reports; showDrives takes it from meta.lastPage and
     * showDrivesForCompany ends with meta.drivesLastPage.
     */
    private var lastPage: Int = 1

    private lateinit var unCategoriseSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Together these two flags gate the scroll listener: isRefreshing is what it reports as the
     * last page, and isLoadingMore blocks a second fetch until showDrives clears it.
     */
    private var isRefreshing: Boolean = false
    private var isLoadingMore: Boolean = false

    private var userRegions: List<UserRegionsResponse> = arrayListOf()
    private var user: User? = null
    /**
     * Running totals from the last response; onDriveAction lowers them by hand after each
     * classification so the header can be updated without a reload.
     */
    private var meta: Meta = Meta()

    /**
     * Lazy so it can capture linearLayoutManager and the paging fields; one instance lives for the
     * fragment and is added to the recycler by addPermissionItemsAndShow.
     */
    private val loadMoreListener by lazy {
        object : EndlessScrollListener(linearLayoutManager) {
            override fun isLastPage(): Boolean {
                return isRefreshing
            }

            override fun isLoading(): Boolean {
                return isLoadingMore
            }

            /**
             * The page number from the listener becomes currentPage even when no request is sent.
             * For example, with lastPage 3 and a call for page 4, currentPage becomes 4 but
             * nothing loads; with page 3 the footer spinner shows and that page is requested.
             */
            override fun loadMoreItems(listItemCount: Int) {
                currentPage = listItemCount
                if (lastPage >= listItemCount) {
                    isLoadingMore = true
                    val loadMoreDrivesProgressBar: ProgressBar =
                        layout.findViewById(ViewIds.loadMoreDrivesProgressBar)
                    loadMoreDrivesProgressBar.setVisible()
                    presenter.loadDrivesByDate(
                        reportDate,
                        listItemCount
                    )
                }
            }
        }
    }

    /**
     * Held by the fragment across view re-creation, which is why onDestroyView detaches it from
     * the old recycler.
     */
    private val linearLayoutManager by lazy {
        LinearLayoutManager(context)
    }
    /**
     * Built on first access, so the category list, the user's creation date and the user settings
     * are read from their repositories at that moment. Any earlier access throws, because the
     * context and activity are asserted non-null and the lateinit fields must already be injected.
     */
    private val tripsAdapter by lazy {
        BusinessDrivesAdapter(
            context = attachedContext!!,
            activity = attachedActivity!!,
            drives = arrayListOf(),
            driveRepository = driveRepository,
            pathMileService = service,
            categories = categoryRepository.subCategories,
            userRegions = userRegions,
            userRegionsRepository = userRegionsRepository,
            fragmentManager = mChildFragmentManager,
            currentMonthKey = currentMonthKey,
            type = "Uncategorised",
            createdAt = userRepository.getUser()?.createdAt ?: "",
            userSettings = userSettingsRepository.get(),
            firebaseAnalytics = mFirebaseAnalytics,
            onPermissionEvent = { event ->
                when (event) {
                    is Outcome.Idle -> {
                        // Request code 100 is answered in onRequestPermissionsResult, which checks
                        // both the fine and the background location results.
                        requestPermissions(
                            arrayOf(
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            ), 100
                        )
                    }
                    is Outcome.Loading -> {
                        // Request code 101 is answered in onRequestPermissionsResult, which
                        // refreshes the adapter on a grant.
                        requestPermissions(
                            arrayOf(android.Manifest.permission.ACTIVITY_RECOGNITION), 101
                        )
                    }
                }
            },
        )
    }

    /**
     * The only builder shown; it stores the given string under the argument key "item".
     */
    companion object FACTORY {
        fun newInstance(item: String): UnCategorisedFragment {
            return UnCategorisedFragment()
                .apply {
                    arguments = Bundle().apply {
                        putString("item", item)
                    }
                }
        }
    }

    /**
     * Injection runs here, before onCreateView and onViewCreated, so every later method can use
     * the injected fields.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
        attachedActivity = activity
        mChildFragmentManager = childFragmentManager
        App.getInstance().appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The presenter is built fresh with each view and detached in onDestroyView, so its
        // callbacks follow the view's lifetime.
        layout = inflater.inflate(R.layout.fragment_un_categorised, container, false)
        presenter = DriveListPresenterImpl(this)
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A LayoutManager can be attached to only one RecyclerView at a time, and the lazy manager
        // outlives this view, so it is released before the next view attaches it again.
        layout.findViewById<RecyclerView>(ViewIds.recyclerViewUncategorisedTrips).layoutManager = null
        presenter.detach()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On a grant, code 100 sends the same bus signal that onResume sends, and code 101
        // refreshes the adapter. A denial of either sends the user to the app's settings screen.
        when (requestCode) {
            100 -> {
                // Background location
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    App.getInstance().bus.emit(EmptySignalAlt())
                    KeyboardHelper.clearPermissionState()
                } else {
                    KeyboardHelper.openAppSettings(requireContext())
                }
            }
            101 -> {
                // Activity Recognition
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    KeyboardHelper.clearPermissionState()
                    tripsAdapter.refreshState()
                } else {
                    KeyboardHelper.openAppSettings(requireContext())
                }
            }
            else -> {
            }
        }
    }

    /**
     * The presenter subscribes on every resume, so a permission granted in the settings screen is
     * noticed on return.
     */
    override fun onResume() {
        super.onResume()
        presenter.subscribeToEvents()
        if (PermissionChecker.hasFineLocationPermission(requireContext())) {
            if (PermissionChecker.hasBackgroundLocationPermission(requireContext())) {
                // Sent only when both fine and background location are granted; showError answers
                // this signal type by removing the location rows.
                App.getInstance().bus.emit(EmptySignalAlt())
            }
        }
        if (PermissionChecker.hasActivityRecognitionPermission(requireContext())) {
            // The adapter is refreshed only once it is attached to the recycler, so a resume
            // before the async setup in onViewCreated finishes does not build the adapter early.
            if (layout.findViewById<RecyclerView>(ViewIds.recyclerViewUncategorisedTrips).adapter != null) {
                tripsAdapter.refreshState()
            }
            KeyboardHelper.clearPermissionState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the current month when the arguments carry no "reportDate" string.
        reportDate = arguments?.getString("reportDate") ?: currentMonthKey
        unCategoriseSwipeRefreshLayout =
            view.findViewById(ViewIds.unCategoriseSwipeRefreshLayout)
        // After the reload is started, paging is reset so that scrolling counts again from page 1
        // and neither flag blocks the listener.
        unCategoriseSwipeRefreshLayout.setOnRefreshListener {
            refreshUncategorised()
            isLoadingMore = false
            isRefreshing = false
            loadMoreListener.setCurrentPage(1)
            presenter.resetMinIndex()
        }

        // Repository reads and the first page request run off the main thread. Only the uiThread
        // block touches views, and that block is also where the adapter and layout manager are
        // first attached.
        doAsync {
            try {
                userRegions = userRegionsRepository.get()
                user = userRepository.getUser()
                presenter.loadCategorisedDrives(reportDate, currentPage)
                uiThread {
                    // Offline, the empty panel shows the no-internet image and texts instead of
                    // the list; online, it is primed with the no-drives texts in case the list
                    // turns out empty.
                    if (!ConnectivityReceiver.isOnline()) {
                        view.findViewById<ProgressBar>(ViewIds.unCategorisedProgressBar).visibility =
                            View.GONE
                        view.findViewById<LinearLayout>(ViewIds.linearBuckleUp).visibility =
                            View.VISIBLE
                        view.findViewById<RecyclerView>(ViewIds.recyclerViewUncategorisedTrips).visibility =
                            View.GONE
                        view.findViewById<ImageView>(ViewIds.classifyImage)
                            .setImageDrawable(
                                ContextCompat.getDrawable(
                                    attachedContext!!,
                                    R.drawable.ic_no_internet
                                )
                            )
                        view.findViewById<TextView>(ViewIds.buckleUpTitle).text =
                            getString(R.string.no_internet_connection_title)
                        view.findViewById<TextView>(ViewIds.buckleUpDescription).text =
                            getString(R.string.no_internet_connection_description)
                    } else {
                        view.findViewById<ImageView>(ViewIds.classifyImage)
                            .setImageDrawable(
                                ContextCompat.getDrawable(
                                    attachedContext!!,
                                    R.drawable.ic_no_drives
                                )
                            )
                        view.findViewById<TextView>(ViewIds.buckleUpTitle).text =
                            "Hit the road, ${user?.name}!"
                        view.findViewById<TextView>(ViewIds.buckleUpDescription).text =
                            "All drives have been classified. New \ndrives will be logged automatically."
                    }
                    view.findViewById<RecyclerView>(ViewIds.recyclerViewUncategorisedTrips).adapter =
                        tripsAdapter
                    view.findViewById<RecyclerView>(ViewIds.recyclerViewUncategorisedTrips).layoutManager =
                        linearLayoutManager
                }
            } catch (e: IOException) {

            }
        }

        // Offline, the button stays disabled and the spinner shows for 3000 ms to show that a
        // retry happened, then both are restored. Online, the current page is requested again.
        view.findViewById<Button>(ViewIds.btnRetry).setOnClickListener {
            view.findViewById<ProgressBar>(ViewIds.unCategorisedProgressBar).visibility =
                View.VISIBLE
            view.findViewById<Button>(ViewIds.btnRetry).isEnabled = false
            if (!ConnectivityReceiver.isOnline()) {
                Handler(Looper.getMainLooper()).postDelayed({
                    view.findViewById<ProgressBar>(ViewIds.unCategorisedProgressBar).visibility =
                        View.GONE
                    view.findViewById<Button>(ViewIds.btnRetry).isEnabled = true
                }, 3000)
            } else {
                presenter.loadCategorisedDrives(reportDate, currentPage)
            }
        }
    }


    /**
     * Lowers the header totals by this drive before sending them out. For example, total 5,
     * potential 12.5 and miles 40 with a drive of potential 2.5 and miles 8 give 4, 10.0 and 32. A
     * driveType of 1 marks the row with state 1 and logs a personal event; any other type marks
     * state 3 and logs a business event. Both events get the "_purpose" variant when a subcategory
     * id was given.
     */
    override fun onDriveAction(drive: Drive, position: Int, driveType: Int, categoryId: Int?) {
        meta.total = meta.total!! - 1
        meta.potential = meta.potential!! - drive.potential!!.toDouble()
        meta.miles = meta.miles!! - drive.miles!!
        if (driveType == 1) {
            tripsAdapter.setDriveState(position, 1)
            if (categoryId == null) {
                AnalyticsLogger.logEvent(
                    mFirebaseAnalytics,
                    "classified_personal",
                    drive.id.toString()
                )
            } else {
                AnalyticsLogger.logEvent(
                    mFirebaseAnalytics,
                    "classified_personal_purpose",
                    drive.id.toString()
                )
            }
        } else {
            tripsAdapter.setDriveState(position, 3)
            if (categoryId == null) {
                AnalyticsLogger.logEvent(
                    mFirebaseAnalytics,
                    "classified_business",
                    drive.id.toString()
                )
            } else {
                AnalyticsLogger.logEvent(
                    mFirebaseAnalytics,
                    "classified_business_purpose",
                    drive.id.toString()
                )
            }
        }
        // An emptied adapter with pages still left resets the scroll listener's page to 0 so the
        // next scroll fetches again. Otherwise the empty state is recomputed from one fewer row,
        // so that the end-of-month row left alone counts as empty.
        if (tripsAdapter.getTotalCount() == 0 && currentPage <= lastPage) {
            loadMoreListener.setCurrentPage(0)
        } else {
            updateEmptyState(tripsAdapter.itemCount - 1)
        }
        App.getInstance().bus.emit(ResponseMetaEvent(2, meta))
    }

    /**
     * Dispatches on the event's runtime type, and any other type is ignored.
     */
    @SuppressLint("SetTextI18n")
    override fun showError(event: Any) {
        // A month change resets to page 1, shows the spinner and reloads for the new date.
        if (event is DateTextHolder) {
            currentPage = 1
            reportDate = event.date
            layout.findViewById<ProgressBar>(ViewIds.unCategorisedProgressBar).visibility =
                View.VISIBLE
            presenter.loadCategorisedDrives(reportDate, currentPage)
        } else if (event is IntegerDriveHolder) {
            // Sends the current totals back out on the bus in reply.
            App.getInstance().bus.emit(meta)
        } else if (event is BooleanHolderAlt) {
            if (event.flag) {
                // Same kind of row that addPermissionItemsAndShow puts first while driving without
                // a subscription; after it is inserted the list is forced visible.
                val drive = Drive().apply {
                    state = 1
                    viewType = 2
                }
                tripsAdapter.insertDrive(
                    drive,
                    layout.findViewById<RecyclerView>(ViewIds.recyclerViewUncategorisedTrips)
                )
                layout.findViewById<LinearLayout>(ViewIds.linearBuckleUp).setGone()
                layout.findViewById<RecyclerView>(ViewIds.recyclerViewUncategorisedTrips)
                    .setVisible()
            } else {
                // The adapter's remove methods return a count that decides between the list and
                // the empty panel.
                updateEmptyState(tripsAdapter.removeDrivingCards())
            }
        } else if (event is BooleanHolder) {
            if (event.flag) {
                updateEmptyState(tripsAdapter.removeDetectionCards())
            }
        } else if (event is EmptySignal) {
            updateEmptyState(tripsAdapter.removeDetectionCards())
        } else if (event is EmptySignalAlt) {
            updateEmptyState(tripsAdapter.removeLocationCards())
        } else if (event is BooleanHolderB) {
            // A false flag dims the list under the overlay with the spinner; a true flag reloads,
            // and showDrivesForCompany or showEmpty later hides the overlay.
            if (!event.flag) {
                layout.findViewById<ProgressBar>(ViewIds.unCategorisedProgressBar).visibility =
                    View.VISIBLE
                layout.findViewById<RelativeLayout>(ViewIds.opacityLayout).visibility = View.VISIBLE
            } else {
                refreshUncategorised()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showEmpty() {
        unCategoriseSwipeRefreshLayout.isRefreshing = false
        layout.findViewById<ProgressBar>(ViewIds.unCategorisedProgressBar).visibility = View.GONE
        layout.findViewById<RelativeLayout>(ViewIds.opacityLayout).visibility = View.GONE
    }

    /**
     * Appends a further page. It does not add permission rows or a scroll listener; those come
     * only from the full-load path.
     */
    override fun showDrives(driveResponse: DrivesResponse) {
        layout.findViewById<ProgressBar>(ViewIds.loadMoreDrivesProgressBar).setGone()
        meta = driveResponse.meta
        isLoadingMore = false
        lastPage = driveResponse.meta.lastPage!!
        if (driveResponse.data.isEmpty()) {
            // An empty page asks the parent MyTripsFragment, if there is one, to expand its app
            // bar.
            val myTripsFragment = parentFragment as MyTripsFragment?
            myTripsFragment?.setAppBarExpanded(true)
        }
        val drives = driveResponse.data
        MapUtils.assignRegionNames(drives, userRegions)
        // The last argument is 2 here, against 0 in showDrivesForCompany, which also skips
        // tracking for an empty list.
        DrivePaginationTracker.track(lastPage, currentPage, drives, 2)
        tripsAdapter.addDrives(drives)
    }

    /**
     * Prepends placeholder rows in a fixed order: subscription, background location, GPS, drive
     * detection, then activity recognition. It then replaces the adapter's contents and sets up
     * paging and swiping. For example, on Android Q or later with fine location granted,
     * background location denied, GPS off and activity recognition denied: the background row and
     * the activity row are added, and the GPS row is not, because access is false. Drives [a, b]
     * become four rows and the list shows.
     */
    private fun addPermissionItemsAndShow(drives: MutableList<Drive>, company: Company?) {
        try {
            val locationManager: LocationManager =
                requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gps_enabled: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            MapUtils.assignRegionNames(drives, userRegions)
            // Placeholder rows asking the user to grant permissions or enable settings
            val permissionDrives = arrayListOf<Drive>()
            if (AppPreferences.isDriving) {
                if (!AppPreferences.isSubscribed) {
                    val drive = Drive().apply {
                        state = 1
                        viewType = 2
                    }
                    permissionDrives.add(drive)
                }
            }
            // GPS and drive-detection rows are offered only when location access is already
            // granted, since without it the permission row comes first.
            fun addLocationEvents(access: Boolean){
                if (access) {
                    if (!gps_enabled) {
                        val drive = Drive().apply {
                            state = 6
                            viewType = 8
                        }
                        permissionDrives.add(drive)
                    }
                    if (!AppPreferences.driveDetection) {
                        val drive = Drive().apply {
                            state = 3
                            viewType = 4
                        }
                        permissionDrives.add(drive)
                    }
                }
            }
            // Background location is a separate permission from Android Q on, so only there can
            // its row appear; on older versions the fine location check alone decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!PermissionChecker.hasBackgroundLocationPermission(requireContext())) {
                    val drive = Drive().apply {
                        state = 4
                        viewType = 3
                    }
                    permissionDrives.add(drive)
                }
                val access = PermissionChecker.hasFineLocationPermission(requireContext()) &&
                        PermissionChecker.hasBackgroundLocationPermission(
                    requireContext()
                )
                addLocationEvents(access)
            } else {
                if (!PermissionChecker.hasFineLocationPermission(requireContext())) {
                    val drive = Drive().apply {
                        state = 7
                        viewType = 9
                    }
                    permissionDrives.add(drive)
                } else{
                    addLocationEvents(PermissionChecker.hasFineLocationPermission(
                        requireContext()
                    ))
                }
            }
            if (!PermissionChecker.hasActivityRecognitionPermission(requireContext())){
                val drive = Drive().apply {
                    state = 8
                    viewType = 10
                }
                permissionDrives.add(drive)
            }
            drives.addAll(0, permissionDrives)
            // The user counts as owner with no company or with roleId 1.
            val isUserOwner = company == null || user?.roleId == 1
            tripsAdapter.setIsOwner(isUserOwner)
            tripsAdapter.setDrives(drives)
            layout.findViewById<RecyclerView>(ViewIds.recyclerViewUncategorisedTrips)
                .addOnScrollListener(loadMoreListener)
            // The count includes the placeholder rows, so a month with no drives but a pending
            // permission still shows the list.
            updateEmptyState(drives.size)
            layout.findViewById<ProgressBar>(ViewIds.unCategorisedProgressBar).visibility =
                View.GONE
            // Swipe results map to classifications: 1 and 3 classify at once as type 1 or 2 with
            // no subcategory, while 2 and 4 open the subcategory dialog for type 1 or 2.
            SwipeCallback(
                requireContext(),
                layout.findViewById(ViewIds.recyclerViewUncategorisedTrips),
                company != null,
                12,
                { response ->
                    val category = response.category
                    val drivePosition = response.position
                    when (category) {
                        1 -> {
                            categoriseDrive(drivePosition, 1, null)
                        }
                        2 -> {
                            openCategoryDialog(drivePosition, 1)
                        }
                        3 -> {
                            categoriseDrive(drivePosition, 2, null)
                        }
                        4 -> {
                            openCategoryDialog(drivePosition, 2)
                        }
                    }
                })
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            layout.findViewById<LinearLayout>(ViewIds.linearBuckleUp).visibility = View.VISIBLE
            layout.findViewById<RecyclerView>(ViewIds.recyclerViewUncategorisedTrips).visibility =
                View.GONE
            layout.findViewById<ProgressBar>(ViewIds.unCategorisedProgressBar).visibility =
                View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showDrivesForCompany(driveResponse: DrivesResponse, date: String, company: Company?) {
        meta = driveResponse.meta
        isLoadingMore = false
        lastPage = driveResponse.meta.lastPage!!
        if (driveResponse.data.isEmpty()) {
            val myTripsFragment = parentFragment as MyTripsFragment?
            myTripsFragment?.setAppBarExpanded(true)
        }
        // Overwrites the lastPage set just above, so paging follows drivesLastPage on this path.
        lastPage = driveResponse.meta.drivesLastPage!!
        val drivesLimitReached = driveResponse.meta.drivesLimitReached!!
        statusRepository.updateDrivingStatus(
            DrivingStatus(
                drivesLimitReached,
                2
            ),
            2
        )
        tripsAdapter.setLimitReached(drivesLimitReached)
        val drives = driveResponse.data
        if (drives.isNotEmpty()) {
            DrivePaginationTracker.track(lastPage, currentPage, drives, 0)
        }
        addPermissionItemsAndShow(drives, company)
        unCategoriseSwipeRefreshLayout.isRefreshing = false
        layout.findViewById<RelativeLayout>(ViewIds.opacityLayout).visibility = View.GONE
        App.getInstance().bus.emit(
            ResponseMetaEvent(2, driveResponse.meta)
        )
    }

    /**
     * Resets paging after a failed load: page 1, both flags cleared, and the listener's page set
     * to 0.
     */
    override fun hideProgress() {
        currentPage = 1
        isRefreshing = false
        isLoadingMore = false
        loadMoreListener.setCurrentPage(0)
    }

    /**
     * Called when a request for a row fails; it shows a generic error and restores that row in
     * place.
     */
    override fun showMonthTitle(position: Int) {
        showToast(requireContext(), requireContext().getString(R.string.error_occurred))
        removeDriveAt(position)
    }

    /**
     * Offline, it only warns. Online, it builds a new item with no id and the current time as both
     * timestamps and leaves saving to the presenter.
     */
    private fun insertSubcategory(categoryId: Int, name: String) {
        if (!ConnectivityReceiver.isOnline()) {
            showToast(requireContext(), requireContext().getString(R.string.no_internet_connection_title))
        } else {
            val subCategoriesItem = SubCategoriesItem(
                null,
                categoryId,
                DateUtils.nowString(),
                1,
                0f,
                name,
                "the_usual",
                DateUtils.nowString()
            )
            presenter.insertSubcategory(subCategoriesItem)
        }
    }

    /**
     * Offline, it warns and stops both spinners. Online, it restarts from page 1, and the result
     * arrives through showDrivesForCompany.
     */
    private fun refreshUncategorised() {
        if (!ConnectivityReceiver.isOnline()) {
            Toast.makeText(context,
                getString(R.string.no_internet_connection_description), Toast.LENGTH_SHORT).show()
            val loading = layout.findViewById<ProgressBar>(ViewIds.unCategorisedProgressBar)
            loading.visibility = View.GONE
            unCategoriseSwipeRefreshLayout.isRefreshing = false
        } else {
            currentPage = 1
            presenter.loadCategorisedDrives(reportDate, currentPage)
        }
    }

    /**
     * Asks the adapter to redraw the row at this position and scrolls it into view, so a cancelled
     * or failed classification brings the drive back on screen.
     */
    private fun removeDriveAt(position: Int) {
        tripsAdapter.refreshDriveAt(position)
        layout.findViewById<RecyclerView>(
            ViewIds.recyclerViewUncategorisedTrips
        ).scrollToPosition(position)
    }

    private fun openCategoryDialog(adapterPosition: Int, categoryId: Int) {
        // The callback's data has a different type for each action, and each branch casts it to
        // the type it expects.
        SubcategoryDialog(attachedContext!!, categoryRepository,
            adapterPosition, categoryId
        ) { callback ->
            when (callback.type) {
                DriveCategoryAction.INSERT_SUBCATEGORY -> {
                    val data = callback.data as InsertCategory
                    insertSubcategory(data.categoryId, data.name)
                }
                DriveCategoryAction.RESTORE_DRIVE -> {
                    val drivePosition = callback.data as Int
                    removeDriveAt(drivePosition)
                }
                DriveCategoryAction.CATEGORISE_DRIVE -> {
                    val data = callback.data as CategoriseDriveData
                    categoriseDrive(data.drivePosition, data.categoryId, data.id)
                }
            }
        }.show()
    }

    /**
     * Passes the adapter's own page counter, not this fragment's currentPage, along with the drive
     * at that position.
     */
    private fun categoriseDrive(drivePosition: Int, category: Int, id: Int?) {
        try {
            presenter.categoriseDrive(tripsAdapter.getDrive(drivePosition), drivePosition,
                category, id, tripsAdapter.currentPage)
        } catch (e: Exception) {

        }
    }

    /**
     * Takes a row count. Above zero, the list shows; at zero, the retry button is hidden and the
     * empty panel is reset to the no-drives image and texts, replacing any no-internet content.
     * onDriveAction passes itemCount minus one, so two rows left before the call count as one.
     */
    private fun updateEmptyState(size: Int) {
        if (size > 0) {
            layout.findViewById<LinearLayout>(ViewIds.linearBuckleUp).visibility = View.GONE
            layout.findViewById<RecyclerView>(ViewIds.recyclerViewUncategorisedTrips).visibility =
                View.VISIBLE
        } else {
            layout.findViewById<Button>(ViewIds.btnRetry).visibility = View.GONE
            layout.findViewById<ImageView>(ViewIds.classifyImage)
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        attachedContext!!,
                        R.drawable.ic_no_drives
                    )
                )
            layout.findViewById<TextView>(ViewIds.buckleUpTitle).text =
                "Hit the road, ${user?.name}!"
            layout.findViewById<TextView>(ViewIds.buckleUpDescription).text =
                "All drives have been classified. New \ndrives will be logged automatically."
            layout.findViewById<LinearLayout>(ViewIds.linearBuckleUp).visibility = View.VISIBLE
            layout.findViewById<RecyclerView>(ViewIds.recyclerViewUncategorisedTrips).visibility =
                View.GONE
        }
    }
}
