/*
 * Shows one month of the user's business drives in a paged list, with status cards at the top for
 * an active drive, missing location or activity permissions, GPS being off and drive detection
 * being off. Drives can be reclassified by swiping or through a subcategory dialog. Loading and
 * categorising are handed to a presenter that was given this fragment as its view, and results
 * come back through the TripsView overrides: showDrivesForDate rebuilds the list, showDrives
 * appends a page, and onDriveCategorised updates the row and the month totals held in driveMeta.
 * Bus events passed to onEvent switch the month, reload, or add and remove status cards. The call
 * order matters: injection happens in onAttach, the presenter is built in onCreateView, and the
 * first load and adapter wiring happen in onViewCreated.
 */
package com.solvinia.pathmile.navigation.myTrips.business

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACTIVITY_RECOGNITION
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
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
import com.solvinia.pathmile.bus.BooleanHolder
import com.solvinia.pathmile.bus.BooleanHolderAlt
import com.solvinia.pathmile.bus.BooleanHolderB
import com.solvinia.pathmile.bus.DateTextHolder
import com.solvinia.pathmile.bus.EmptySignal
import com.solvinia.pathmile.bus.EmptySignalAlt
import com.solvinia.pathmile.bus.IntegerDriveHolder
import com.solvinia.pathmile.bus.ResponseMetaEvent
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.DateUtils
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.util.PermissionChecker
import com.solvinia.pathmile.util.analytics.AnalyticsLogger
import com.solvinia.pathmile.dao2.SubCategoryDao
import com.solvinia.pathmile.dao2.UserDao
import com.solvinia.pathmile.dao2.UserRegionsDao
import com.solvinia.pathmile.dao2.UserSettingsDao
import com.solvinia.pathmile.dialogs.CategoriseDriveData
import com.solvinia.pathmile.dialogs.DriveCategoryAction
import com.solvinia.pathmile.dialogs.InsertCategory
import com.solvinia.pathmile.dialogs.SubcategoryDialog
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.recycler.EndlessScrollListener
import com.solvinia.pathmile.recycler.SwipeToPersonalCallback
import com.solvinia.pathmile.model.calendar.DriveStatsTracker
import com.solvinia.pathmile.navigation.myTrips.MyTripsFragment
import com.solvinia.pathmile.navigation.myTrips.drives.adapter.BusinessDrivesAdapter
import com.solvinia.pathmile.navigation.myTrips.categorise.TripsPresenter
import com.solvinia.pathmile.navigation.myTrips.categorise.TripsPresenterImpl
import com.solvinia.pathmile.navigation.myTrips.drives.MapUtils
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.interfaces.IDriveRepository
import com.solvinia.pathmile.network.response.Meta
import com.solvinia.pathmile.network.response.User
import com.solvinia.pathmile.network.response.company.Company
import com.solvinia.pathmile.network.response.drive.Drive
import com.solvinia.pathmile.network.response.drive.DrivesResponse
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem
import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse
import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.result.Outcome

import java.io.IOException
import java.util.Calendar

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import timber.log.Timber

class BusinessTripsFragment : Fragment(), TripsView {

    companion object Factory {
        /**
         * Builds the fragment with the given string stored under the "item" argument key.
         */
        fun newInstance(item: String): BusinessTripsFragment {
            return BusinessTripsFragment().apply {
                arguments = Bundle().apply {
                    putString("item", item)
                }
            }
        }
    }

    /**
     * Row that populateDrives scrolls back to after rebuilding the list; it scrolls only when this
     * is non-zero.
     */
    private var scrollPosition: Int = 0
    /**
     * Current month as a four-digit year, a dash and a two-digit month, fixed when the fragment
     * object is created; it is the default reportDate and is also passed to the adapter.
     */
    private val yearMonth = DateUtils.formatDate(Calendar.getInstance().time, "yyyy-MM")

    /**
     * Both fields are set in onAttach and read with !! by the adapter and the dialogs, so they
     * must not be used before attach.
     */
    private var mContext: Context? = null
    private var activity: FragmentActivity? = null

    /**
     * Created in onCreateView with this fragment as its view, started in onResume and stopped in
     * onDestroyView.
     */
    private lateinit var presenter: TripsPresenter
    /**
     * These lateinit fields are filled by App.instance.appComponent.inject(this) in onAttach;
     * reading one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var service: PathMileService
    lateinit var categoryRepository: SubCategoryDao
    lateinit var userRepository: UserDao
    lateinit var userRegionsRepository: UserRegionsDao
    lateinit var driveRepository: IDriveRepository
    lateinit var userSettingsRepository: UserSettingsDao
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private lateinit var mChildFragmentManager: FragmentManager

    /**
     * Read from the presenter in onViewCreated. onDriveCategorised expects an entry whose
     * subCategoryId is null to serve as the default rate, and first throws NoSuchElementException
     * when that entry is missing.
     */
    private lateinit var mileageRates: List<MileageRatesResponse>

    /**
     * Returned by the scroll listener's isLastPage and reset to false on refresh.
     */
    private var isLoadingPage: Boolean = false
    /**
     * True while a further page is being requested, so the scroll listener does not ask again; it
     * is cleared when a response arrives and on reset.
     */
    private var isLoadingMore: Boolean = false

    private lateinit var businessSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Month totals from the latest response. onDriveCategorised edits this object in place, so a
     * response must have arrived before any drive is categorised.
     */
    private lateinit var driveMeta: Meta
    /**
     * Loaded on a background thread in onViewCreated; its roleId decides the owner flag in
     * populateDrives.
     */
    private var user: User? = null

    /**
     * Created on first read, which happens when onViewCreated attaches it on the UI thread after
     * userRegions and user have loaded. It therefore receives the loaded region list, along with
     * the subcategories, user creation date and settings read at that moment.
     */
    private val businessAdapter: BusinessDrivesAdapter by lazy {
        BusinessDrivesAdapter(
            mContext!!,
            activity!!,
            mutableListOf(),
            driveRepository,
            service,
            categoryRepository.getSubCategories(),
            userRegions,
            userRegionsRepository,
            mChildFragmentManager,
            yearMonth,
            "Business",
            userRepository.getUser()?.createdAt ?: "",
            false,
            userSettingsRepository.get(),
            mFirebaseAnalytics,
            {
                // The adapter reports an Outcome when a permission card is used. Idle requests
                // fine and background location under code 100, and Loading requests activity
                // recognition under code 101. Any other outcome is ignored; the answers arrive in
                // onRequestPermissionsResult.
                when {
                    it is Outcome.Idle -> {
                        requestPermissions(
                            arrayOf(
                                ACCESS_FINE_LOCATION,
                                ACCESS_BACKGROUND_LOCATION
                            ), 100
                        )
                    }
                    it is Outcome.Loading -> {
                        requestPermissions(arrayOf(ACTIVITY_RECOGNITION),101)
                    }
                }
            }
        )
    }

    /**
     * page is the page last requested; lastPage comes from the response meta and bounds
     * loadMoreItems.
     */
    private var page = 1
    private var lastPage = 1
    private val layoutManagerLazy: LinearLayoutManager by lazy {
        LinearLayoutManager(context)
    }
    /**
     * Pages the list as the user scrolls, requesting the next page of the current reportDate from
     * the presenter.
     */
    private val scrollListenerLazy: EndlessScrollListener by lazy {
        object : EndlessScrollListener(layoutManagerLazy) {

            override fun isLastPage(): Boolean {
                return isLoadingPage
            }

            override fun isLoading(): Boolean {
                return isLoadingMore
            }

            /**
             * page is updated even when nothing is requested. For example, with lastPage 3, i = 4
             * sets page to 4 but sends no request and shows no spinner.
             */
            override fun loadMoreItems(i: Int) {
                page = i
                if (lastPage >= i) {
                    isLoadingMore = true
                    layout.findViewById<ProgressBar>(R.id.loadMoreDrivesProgressBar).setVisible()
                    presenter.loadDrivesForCategory(reportDate, i)
                }
            }
        }
    }

    /**
     * Replaced on a background thread in onViewCreated. MapUtils.assignRegionNames uses it to
     * label every loaded page.
     */
    private var userRegions: MutableList<UserRegionsResponse> = mutableListOf()
    /**
     * Month whose drives are shown. It comes from the "reportDate" argument or yearMonth and is
     * changed by DateTextHolder events.
     */
    private var reportDate: String = ""
    private lateinit var layout: View

    /**
     * Prepends the status cards to the drives, hands the combined list to the adapter, updates the
     * empty state and attaches the swipe handler. If any step throws, the spinner is hidden, the
     * empty panel replaces the list, and the exception is sent to Crashlytics.
     */
    private fun populateDrives(drives: MutableList<Drive>, company: Company?) {
        try {
            val locationManager =
                requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val gpsEnabled: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            MapUtils.assignRegionNames(drives, userRegions)
            // Status cards shown above the drives
            val modifiedList: MutableList<Drive> = mutableListOf()
            // The active-drive card appears only while driving and not subscribed.
            if (AppPreferences.isDriving && !AppPreferences.isSubscribed) {
                val activeCard = Drive().apply {
                    state = 1
                    viewType = 2
                }
                modifiedList.add(activeCard)
            }

            // Adds the GPS and drive detection cards once location access is granted
            val addTrackingCards = { all: Boolean ->
                if(all){
                    if(!gpsEnabled){
                        val locationCard = Drive().apply {
                            state = 6
                            viewType = 8
                        }
                        modifiedList.add(locationCard)
                    }
                    if (!AppPreferences.driveDetection) {
                        val automaticCard = Drive().apply {
                            state = 3
                            viewType = 4
                        }
                        modifiedList.add(automaticCard)
                    }
                }
            }

            // From Android Q on, background location is checked separately, and the tracking cards
            // need both fine and background location. On a Q+ device that is driving, not
            // subscribed, and lacks background location and activity recognition, the cards run:
            // active (1/2), background permission (4/3), activity permission (8/10), then the
            // drives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!PermissionChecker.hasBackgroundLocationPermission(requireContext())) {
                    val permissionCard = Drive().apply {
                        state = 4
                        viewType = 3
                    }
                    modifiedList.add(permissionCard)
                }
                addTrackingCards(PermissionChecker.hasFineLocationPermission(requireContext())&&PermissionChecker.hasBackgroundLocationPermission(requireContext()))
            } else {
                // Before Q, only fine location is checked: either its permission card or the
                // tracking cards are added, never both.
                if (!PermissionChecker.hasFineLocationPermission(requireContext())) {
                    val permissionCard = Drive().apply {
                        state = 7
                        viewType = 9
                    }
                    modifiedList.add(permissionCard)
                } else {
                    addTrackingCards.invoke(PermissionChecker.hasFineLocationPermission(requireContext()))
                }
            }

            if (!PermissionChecker.hasActivityRecognitionPermission(requireContext())) {
                val permissionCard = Drive().apply {
                    state = 8
                    viewType = 10
                }
                modifiedList.add(permissionCard)
            }

            // Cards keep the order in which they were added and go ahead of the first drive; the
            // caller's list itself is changed.
            drives.addAll(0, modifiedList)

            businessAdapter.apply {
                // The user counts as owner when no company is given or when the user's roleId is
                // 1.
                setIsOwner((company == null || user?.roleId == 1))
                setDrives(drives)
            }
            if(scrollPosition!=0)
                layout.findViewById<RecyclerView>(R.id.recyclerViewBusinessTrips).scrollToPosition(scrollPosition)
            // The count includes the status cards, so a month with no drives but at least one card
            // still shows the list.
            updateEmptyState(drives.size)
            layout.findViewById<ProgressBar>(R.id.businessProgressBar).visibility = View.GONE
            // Each swipe reports a category and row position. 1 categorises directly into category
            // 1 with no subcategory, 2 and 4 open the subcategory dialog with target state 1 or 2,
            // and 3 redraws the row back in place.
            SwipeToPersonalCallback(
                requireContext(),
                layout.findViewById(R.id.recyclerViewBusinessTrips),
                company != null,
                12
            ) {
                when (it.category) {
                    1 -> categoriseDrive(it.position, 1, null)
                    2 -> showCategoryDialog(
                        it.position,
                        1
                    )
                    3 -> restoreDriveAt(it.position)
                    4 -> showCategoryDialog(
                        it.position,
                        2
                    )
                }
            }
        } catch (e: Exception) {
            layout.findViewById<ProgressBar>(R.id.businessProgressBar).visibility = View.GONE
            layout.findViewById<LinearLayout>(R.id.linearStartClassifying).visibility = View.VISIBLE
            layout.findViewById<RecyclerView>(R.id.recyclerViewBusinessTrips).visibility =
                View.GONE
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Creates a subcategory under the given parent with the current UTC time, after first checking
     * connectivity. When offline it only shows a toast and sends nothing to the presenter.
     */
    private fun addSubcategory(parentId: Int, name: String) {
        if (!ConnectivityReceiver.NetworkUtils.isConnected()) {
            Toast.makeText(
                requireContext(),
                mContext!!.getString(R.string.no_internet_connection_title),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val subCategory = SubCategoriesItem(
            null,
            parentId,
            DateUtils.currentUtcString,
            1,
            0.0f,
            name,
            "the_usual",
            DateUtils.currentUtcString
        )
        presenter.insertSubcategory(subCategory)
    }

    /**
     * Reloads the month from page 1. When offline it shows a toast and clears both the spinner and
     * the pull-to-refresh indicator so neither stays on screen.
     */
    private fun refreshDrives() {
        if (!ConnectivityReceiver.NetworkUtils.isConnected()) {
            Toast.makeText(
                context,
                getString(R.string.no_internet_connection_description),
                Toast.LENGTH_SHORT
            ).show()
            layout.findViewById<ProgressBar>(R.id.businessProgressBar).visibility = View.GONE
            businessSwipeRefreshLayout.isRefreshing = false
            return
        }
        page = 1
        presenter.loadDrivesForMonth(reportDate, 1)
    }

    private fun restoreDriveAt(position: Int) {
        // Undoing a swipe redraws the row at that position through the adapter, then scrolls there
        // so the change is on screen.
        businessAdapter.refreshDriveAt(position)
        layout.findViewById<RecyclerView>(R.id.recyclerViewBusinessTrips).scrollToPosition(position)
    }

    /**
     * Each dialog action carries its own payload type: InsertCategory, CategoriseDriveData, or an
     * Int row position for RESTORE_DRIVE. A mismatched payload throws ClassCastException at the
     * cast, and other action types are ignored.
     */
    private fun showCategoryDialog(drivePosition: Int, toState: Int) {
        SubcategoryDialog(mContext!!, categoryRepository, drivePosition, toState) {
            when (it.type) {
                DriveCategoryAction.INSERT_SUBCATEGORY -> {
                    val inserted = it.data as InsertCategory
                    addSubcategory(inserted.categoryId, inserted.name)
                }
                DriveCategoryAction.CATEGORISE_DRIVE -> {
                    val data = it.data as CategoriseDriveData
                    categoriseDrive(data.drivePosition, data.categoryId, data.id)
                }

                DriveCategoryAction.RESTORE_DRIVE -> {
                    restoreDriveAt(it.data as Int)
                }
                else -> {
                }
            }
        }.show()
    }

    /**
     * Looks up the drive at the adapter row and sends it with its position, target category,
     * optional subcategory and the adapter's current page to the presenter.
     */
    private fun categoriseDrive(position: Int, categoryId: Int, subCategory: Int?) {
        val drive = businessAdapter.getDrive(position)
        presenter.categoriseDrive(
            drive, position,
            categoryId, subCategory, businessAdapter.currentPage
        )
    }

    /**
     * A positive count shows the list; zero or less shows the "no business drives" panel with the
     * retry button hidden. For example, callers that pass getItemCount() - 1 with one row left
     * pass 0 and get the empty panel.
     */
    private fun updateEmptyState(itemCount: Int) {
        if (itemCount > 0) {
            layout.findViewById<LinearLayout>(R.id.linearStartClassifying).visibility = View.GONE
            layout.findViewById<RecyclerView>(R.id.recyclerViewBusinessTrips).visibility =
                View.VISIBLE
        } else {
            layout.findViewById<Button>(R.id.btnRetry).visibility = View.GONE
            layout.findViewById<ImageView>(R.id.classifyImage).setImageDrawable(
                ContextCompat.getDrawable(mContext!!, R.drawable.ic_no_business_drives)
            )
            layout.findViewById<TextView>(R.id.classifyTitle).text = "No Business Drives!"
            layout.findViewById<TextView>(R.id.classifyDescription).text =
                "Swipe Right on a drive to classify \nit as Business and start saving."
            layout.findViewById<LinearLayout>(R.id.linearStartClassifying).visibility = View.VISIBLE
            layout.findViewById<RecyclerView>(R.id.recyclerViewBusinessTrips).visibility =
                View.GONE
        }
    }

    /**
     * Handles bus events; event types not listed here are ignored.
     */
    override fun onEvent(event: Any) {
        when (event) {
            is DateTextHolder -> {
                // Switching month restarts paging at page 1 and shows the full-screen spinner
                // until the new month arrives.
                page = 1
                reportDate = event.date
                layout.findViewById<ProgressBar>(R.id.businessProgressBar).visibility = View.VISIBLE
                presenter.loadDrivesForMonth(reportDate, page)
            }
            is IntegerDriveHolder -> {
                // Only a driveId of 3 triggers a reload; other values are ignored.
                if (event.driveId == 3) {
                    page = 1
                    presenter.loadDrivesForMonth(reportDate, 1)
                }
            }
            is BooleanHolderAlt -> {
                // true inserts an active-drive card and makes the list visible even if it was
                // empty; false removes those cards, and the count the adapter returns decides the
                // empty state.
                if (event.flag) {
                    val activeCard = Drive().apply {
                        state = 1
                        viewType = 2
                    }
                    businessAdapter.insertDrive(activeCard, layout.findViewById(R.id.recyclerViewBusinessTrips))
                    layout.findViewById<LinearLayout>(R.id.linearStartClassifying).setGone()
                    layout.findViewById<RecyclerView>(R.id.recyclerViewBusinessTrips).setVisible()
                } else {
                    updateEmptyState(businessAdapter.removeDrivingCards())
                }
            }
            is BooleanHolder -> {
                if (event.flag) {
                    updateEmptyState(businessAdapter.removeDetectionCards())
                }
            }
            is EmptySignal -> {
                // EmptySignal, like BooleanHolder with true, removes the detection cards.
                // EmptySignalAlt removes the location cards and is emitted by this fragment once
                // location permissions are granted.
                updateEmptyState(businessAdapter.removeDetectionCards())
            }
            is EmptySignalAlt -> {
                updateEmptyState(businessAdapter.removeLocationCards())
            }
            is BooleanHolderB -> {
                // false covers the screen with the spinner and the opacity overlay; true reloads
                // the month through refreshDrives, which clears them again when offline.
                if (!event.flag) {
                    layout.findViewById<ProgressBar>(R.id.businessProgressBar).visibility =
                        View.VISIBLE
                    layout.findViewById<RelativeLayout>(R.id.opacityLayout).visibility =
                        View.VISIBLE
                } else {
                    refreshDrives()
                }
            }
        }
    }

    /**
     * Clears the refresh indicator, spinner and overlay; paging flags are left as they were.
     */
    override fun onError() {
        businessSwipeRefreshLayout.isRefreshing = false
        layout.findViewById<ProgressBar>(R.id.businessProgressBar).visibility = View.GONE
        layout.findViewById<RelativeLayout>(R.id.opacityLayout).visibility = View.GONE
    }

    /**
     * Appends a further page. The load-more spinner is hidden and isLoadingMore is cleared so the
     * scroll listener may ask again.
     */
    override fun showDrives(driveResponse: DrivesResponse) {
        layout.findViewById<ProgressBar>(R.id.loadMoreDrivesProgressBar).setGone()
        driveMeta = driveResponse.meta
        isLoadingMore = false
        lastPage = driveResponse.meta.lastPage!!
        if (driveResponse.data.isEmpty()) {
            (parentFragment as MyTripsFragment?)?.setAppBarExpanded(true)
        }
        val drives = driveResponse.data
        MapUtils.assignRegionNames(drives, userRegions)
        DriveStatsTracker.assign(lastPage, page, drives, 2)
        businessAdapter.addDrives(drives)
    }

    /**
     * Replaces the whole list for a month, then clears the refresh indicator and overlay and emits
     * the response meta under code 3 for other listeners.
     */
    override fun showDrivesForDate(driveResponse: DrivesResponse, date: String, company: Company?) {
        driveMeta = driveResponse.meta
        isLoadingMore = false
        lastPage = driveResponse.meta.lastPage!!
        if (driveResponse.data.isEmpty()) {
            (parentFragment as MyTripsFragment?)?.setAppBarExpanded(true)
        }
        // This value is the one loadMoreItems compares page numbers against.
        lastPage = driveResponse.meta.drivesLastPage!!
        val drives = driveResponse.data
        if (drives.isNotEmpty()) {
            DriveStatsTracker.assign(lastPage, page, drives, 2)
        }
        populateDrives(drives, company)
        businessSwipeRefreshLayout.isRefreshing = false
        layout.findViewById<RelativeLayout>(R.id.opacityLayout).visibility = View.GONE
        App.instance.bus.emit(ResponseMetaEvent(3, driveResponse.meta))
    }

    /**
     * Resets paging so the scroll listener starts counting again from page 0 and no request is
     * treated as in flight.
     */
    override fun refreshList() {
        page = 1
        isLoadingPage = false
        isLoadingMore = false
        scrollListenerLazy.setCurrentPage(0)
        Timber.d("page reset")
    }

    /**
     * Shows an error toast and redraws the row, so a drive swiped away returns to its place.
     */
    override fun onCategoriseError(position: Int) {
        Toast.makeText(
            requireContext(),
            mContext!!.getString(R.string.error_occurred),
            Toast.LENGTH_SHORT
        ).show()
        restoreDriveAt(position)
    }

    /**
     * Context, activity and child fragment manager are stored before injection because the lazy
     * adapter and the dialogs read them later.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
        this.activity = getActivity()
        this.mChildFragmentManager = getChildFragmentManager()
        App.instance.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The presenter is built here because onViewCreated calls getMileageRates on it right
        // after this returns.
        layout = inflater.inflate(R.layout.fragment_business, container, false)
        presenter = TripsPresenterImpl(this)
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // layoutManagerLazy outlives the view; detaching it lets a recreated RecyclerView take it,
        // since a LinearLayoutManager cannot belong to two RecyclerViews.
        layout.findViewById<RecyclerView>(R.id.recyclerViewBusinessTrips).layoutManager = null
        presenter.stop()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 100 needs both location grants. Success emits EmptySignalAlt, which onEvent turns
        // into removing the location cards; otherwise the permission prompt is shown.
        if (requestCode == 100) {
            if (grantResults.isNotEmpty() && (grantResults[0] == PERMISSION_GRANTED)
                && grantResults[1] == PERMISSION_GRANTED
            ) {
                App.instance.bus.emit(EmptySignalAlt())
                KeyboardHelper.dismissPermissionPrompt()
            } else {
                KeyboardHelper.showPermissionPrompt(requireContext())
            }
        } else if(requestCode == 101){
            // Code 101 is activity recognition; once granted, the adapter refreshes its card
            // state.
            if (grantResults.isNotEmpty() && (grantResults[0] == PERMISSION_GRANTED)) {
                KeyboardHelper.dismissPermissionPrompt()
                businessAdapter.refreshState()
            } else {
                KeyboardHelper.showPermissionPrompt(requireContext())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.start()

        val ctx = requireContext()
        // The adapter is refreshed only if it is already attached, because reading businessAdapter
        // earlier would create it before the regions and user are loaded.
        if (PermissionChecker.hasActivityRecognitionPermission(ctx)) {
            if (layout.findViewById<RecyclerView>(R.id.recyclerViewBusinessTrips).adapter != null) {
                businessAdapter.refreshState()
            }
            KeyboardHelper.dismissPermissionPrompt()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mileageRates = presenter.getMileageRates()

        // The month comes from the "reportDate" argument when present, else the current month.
        reportDate = arguments?.getString("reportDate") ?: yearMonth

        businessSwipeRefreshLayout = view.findViewById(R.id.businessSwipeRefreshLayout)
        // Pull-to-refresh reloads page 1, clears both loading flags, sets the scroll listener's
        // page to 1 and clears the presenter's category.
        businessSwipeRefreshLayout.setOnRefreshListener {
            refreshDrives()
            isLoadingMore = false
            isLoadingPage = false
            scrollListenerLazy.setCurrentPage(1)
            presenter.clearCategory()
        }

        // Regions and the user are read off the main thread; the adapter and scroll listener are
        // attached on the UI thread afterwards, which is also when the lazy adapter is created. An
        // IOException here leaves the list without an adapter.
        doAsync {
            try {
                userRegions = userRegionsRepository.get()
                user = userRepository.getUser()
                presenter.loadDrivesForMonth(reportDate, page)
                uiThread {
                    view.findViewById<RecyclerView>(R.id.recyclerViewBusinessTrips).apply {
                        layoutManager = layoutManagerLazy
                        adapter = businessAdapter
                    }.addOnScrollListener(scrollListenerLazy)
                }
            } catch (e: IOException) {

            }
        }

        // The retry button is disabled while it works. When offline, the spinner is hidden and the
        // button re-enabled after 3000 ms without any request; otherwise the current page is
        // requested again.
        view.findViewById<Button>(R.id.btnRetry).setOnClickListener {
            view.findViewById<ProgressBar>(R.id.businessProgressBar).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.btnRetry).isEnabled = false
            if (!ConnectivityReceiver.NetworkUtils.isConnected()) {
                Handler(Looper.getMainLooper()).postDelayed({
                    view.findViewById<ProgressBar>(R.id.businessProgressBar).visibility = View.GONE
                    view.findViewById<Button>(R.id.btnRetry).isEnabled = true
                }, 3000)
                return@setOnClickListener
            }
            presenter.loadDrivesForMonth(reportDate, page)
        }

        // Offline at start, the empty panel shows the no-internet image and texts instead of the
        // list; otherwise it is preset with the business empty-state texts.
        if (!ConnectivityReceiver.NetworkUtils.isConnected()) {
            view.findViewById<ProgressBar>(R.id.businessProgressBar).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.linearStartClassifying).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.recyclerViewBusinessTrips).visibility =
                View.GONE
            view.findViewById<ImageView>(R.id.classifyImage).setImageDrawable(
                ContextCompat.getDrawable(mContext!!, R.drawable.ic_no_internet)
            )
            view.findViewById<TextView>(R.id.classifyTitle).text =
                getString(R.string.no_internet_connection_title)
            view.findViewById<TextView>(R.id.classifyDescription).text =
                getString(R.string.no_internet_connection_description)
        } else {
           view.findViewById<ImageView>(R.id.classifyImage).setImageDrawable(ContextCompat.getDrawable(mContext!!,R.drawable.ic_no_business_drives))
           view.findViewById<TextView>(R.id.classifyTitle).text="No Business Drives!"
           view.findViewById<TextView>(R.id.classifyDescription).text="Swipe Right on a drive to classify \nit as Business and start saving."
        }
    }

    /**
     * Updates the row and the month totals after a successful categorisation.
     */
    override fun onDriveCategorised(
        drive: Drive,
        position: Int,
        categoryId: Int,
        subCategory: Int?,
        company: Company?
    ) {
        // Business with a subcategory: for company users, potential is recomputed as miles times
        // the subcategory's rate, or the default rate. For example, 10 miles at 0.5 gives "5.0";
        // with an old value of 4.5 and a month potential of 20.0, the month becomes 20.0 + 5.0 -
        // 4.5 = 20.5.
        if (subCategory != null && categoryId == 2) {
            if (company != null) {
                val previousAmount: Double = drive.potential!!.toDouble()
                // Rate of the chosen subcategory, else the default rate
                drive.potential = mileageRates.find { it.subCategoryId == subCategory }?.price?.let {
                    (drive.miles!! * it).toString()
                } ?: (drive.miles!! * mileageRates.first { it.subCategoryId == null }.price).toString()
                driveMeta.potential = (driveMeta.potential!! + drive.potential!!.toDouble()) - previousAmount
                App.instance.bus.emit(ResponseMetaEvent(3, driveMeta))
            }
            drive.subCategoryId = subCategory
            businessAdapter.updateDrive(position, drive)
            AnalyticsLogger.logEvent(
                mFirebaseAnalytics,
                "classified_business_purpose",
                drive.id.toString()
            )
        } else {
            // Category 1 logs the drive as personal and takes it out of the business totals. For
            // example, total 5, potential 20.5 and miles 40, minus a drive of 5.0 potential over
            // 10 miles, gives 4, 15.5 and 30, sent under code 1.
            if (categoryId == 1) {
                businessAdapter.setDriveState(position, 1)
                driveMeta.total = driveMeta.total!! - 1
                driveMeta.potential = driveMeta.potential!! - drive.potential!!.toDouble()
                driveMeta.miles = driveMeta.miles!! - drive.miles!!
                App.instance.bus.emit(ResponseMetaEvent(1, driveMeta))
                AnalyticsLogger.logEvent(
                    mFirebaseAnalytics,
                    "classified_personal",
                    drive.id.toString()
                )
            } else {
                businessAdapter.setDriveState(position, 3)
                AnalyticsLogger.logEvent(
                    mFirebaseAnalytics,
                    "classified_business",
                    drive.id.toString()
                )
            }

            // When the adapter reports no remaining total and more pages exist, the scroll
            // listener's page goes back to 0. Otherwise the empty state uses one fewer than the
            // adapter's item count.
            if(businessAdapter.getTotalCount() == 0 && page <= lastPage){
                scrollListenerLazy.setCurrentPage(0)
            }else{
                updateEmptyState(businessAdapter.getItemCount()-1)
            }
        }
    }

}
