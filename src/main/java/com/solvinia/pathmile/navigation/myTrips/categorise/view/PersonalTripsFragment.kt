/*
 * Shows one month's drives classified as personal in a paged list, with message rows placed ahead
 * of the drives based on permission, GPS and preference checks. onAttach injects the repositories.
 * onViewCreated loads mileage rates, regions and the user on a background thread, asks the
 * presenter for the first page, then attaches the lazily built adapter on the UI thread. The
 * presenter answers through the CategoriseView callbacks: showCategorisedDrives replaces the list
 * for a date, showDrives appends later pages requested by the scroll listener, and
 * onDriveCategorised updates one row and the running meta totals, which go back out on the app
 * bus. Events delivered to onEvent change the date, force reloads, or add and remove message rows.
 * Swipes on rows either open the subcategory dialog or categorise the drive directly through the
 * presenter.
 */
package com.solvinia.pathmile.navigation.myTrips.categorise.view

import android.Manifest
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
import com.solvinia.pathmile.model.calendar.DriveStatsTracker as DrivePaginationTracker
import com.solvinia.pathmile.recycler.SwipeToPersonalCallback as ClassifyDialog
import com.solvinia.pathmile.recycler.EndlessScrollListener
import com.solvinia.pathmile.dialogs.DriveCategoryAction
import com.solvinia.pathmile.dialogs.SubcategoryDialog
import com.solvinia.pathmile.dialogs.CategoriseDriveData
import com.solvinia.pathmile.dialogs.InsertCategory
import com.solvinia.pathmile.dao2.MileageRatesDao
import com.solvinia.pathmile.dao2.SubCategoryDao
import com.solvinia.pathmile.dao2.UserDao
import com.solvinia.pathmile.dao2.UserRegionsDao
import com.solvinia.pathmile.dao2.UserSettingsDao
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.extensions.showToast
import com.solvinia.pathmile.navigation.myTrips.MyTripsFragment
import com.solvinia.pathmile.navigation.myTrips.drives.adapter.BusinessDrivesAdapter
import com.solvinia.pathmile.navigation.myTrips.categorise.presenter.MyTripsPresenter
import com.solvinia.pathmile.navigation.myTrips.categorise.presenter.MyTripsPresenterImpl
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
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.DateUtils
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.util.PermissionChecker
import com.solvinia.pathmile.util.analytics.AnalyticsLogger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.Calendar
import javax.inject.Inject

/**
 * Implements CategoriseView so the presenter built in onCreateView can call back into this
 * fragment; onDestroyView detaches the presenter again.
 */
class PersonalTripsFragment : Fragment(), CategoriseView {

    companion object {
        /**
         * Stores the given string in the arguments under the key "item".
         */
        fun newInstance(item: String): PersonalTripsFragment {
            val fragment = PersonalTripsFragment()
            val bundle = Bundle()
            bundle.putString("item", item)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null until the background load in onViewCreated finishes; showDrives reads its roleId
     * for the owner check.
     */
    private var user: User? = null
    /**
     * Assigned on the background thread before the first page is requested; onDriveCategorised
     * throws if it reads this before the assignment.
     */
    private lateinit var mileageRates: List<MileageRatesResponse>
    /**
     * Both references are cached in onAttach and force-unwrapped later, so they must not be read
     * before attach.
     */
    private var mContext: Context? = null
    private var mActivity: FragmentActivity? = null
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
    lateinit var mileageRatesRepository: MileageRatesDao
    @Inject
    lateinit var userSettingsRepository: UserSettingsDao
    @Inject
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Created in onCreateView; any presenter call made before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: MyTripsPresenter
    private lateinit var mChildFragmentManager: FragmentManager
    /**
     * Computed once when the fragment is constructed, using the "yyyy-MM" pattern. It is the
     * default reportDate and is also handed to the adapter.
     */
    private val currentMonth = DateUtils.formatDate(Calendar.getInstance().time, "yyyy-MM")
    /**
     * Built on first access, so onAttach must already have set mContext, mActivity and
     * mChildFragmentManager and run injection. The subcategories, user and settings are read once
     * at that moment, and `userRegions` is passed as whatever list that field holds then. In
     * onViewCreated the first access comes after the regions have loaded.
     */
    private val personalAdapter: BusinessDrivesAdapter by lazy {
        BusinessDrivesAdapter(
            mContext!!,
            mActivity!!,
            mutableListOf(),
            driveRepository,
            service,
            categoryRepository.subCategories,
            userRegions,
            userRegionsRepository,
            mChildFragmentManager,
            currentMonth,
            "Personal",
            userRepository.user?.createdAt ?: "",
            userSettings = userSettingsRepository.get(),
            firebaseAnalytics = mFirebaseAnalytics
        ) {
            // Permission prompts raised by the adapter. Idle asks for fine and background location
            // under request code 100, and Loading asks for activity recognition under code 101;
            // onRequestPermissionsResult handles both codes. Any other outcome is ignored.
            when (it) {
                is Outcome.Idle -> requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ), 100
                )
                is Outcome.Loading -> requestPermissions(arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), 101)
            }
        }
    }
    /**
     * Last page number requested. Reset to 1 on every full reload, and set by loadMoreItems even
     * when no request is sent.
     */
    private var currentPage = 1
    /**
     * Highest page number taken from the response meta; loadMoreItems never requests beyond it.
     */
    private var lastPage = 1
    private var hasMorePages = false
    /**
     * Set true when a page request is sent and cleared when a response arrives, so the scroll
     * listener does not send overlapping requests.
     */
    private var isLoadingMore = false
    private lateinit var layout: View
    private lateinit var personalSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var driveMeta: Meta
    val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context)
    }
    /**
     * Requests another page only when it is within range. With lastPage 3, page 3 shows the
     * load-more spinner and calls the presenter, while page 4 only updates currentPage. The
     * spinner is hidden again in showDrives(DrivesResponse).
     */
    private val paginationListener: EndlessScrollListener by lazy {
        object : EndlessScrollListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return hasMorePages
            }

            override fun isLoading(): Boolean {
                return isLoadingMore
            }

            override fun loadMoreItems(page: Int) {
                currentPage = page
                if (lastPage >= page) {
                    isLoadingMore = true
                    val progressBar =
                        layout.findViewById<ProgressBar>(ViewIds.loadMoreDrivesProgressBar)
                    progressBar.setVisible()
                    presenter.loadDrivesByDate(reportDate, page)
                }
            }
        }
    }
    /**
     * Starts empty and is replaced on the background thread; region names are assigned to drives
     * from whatever list this holds at that moment.
     */
    private var userRegions: List<UserRegionsResponse> = mutableListOf()
    /**
     * Date sent with every drive request. Set in onViewCreated and replaced by DateTextHolder
     * events.
     */
    private var reportDate = ""

    /**
     * Builds the message rows, prepends them to the drives and replaces the adapter contents. Any
     * exception is recorded to Crashlytics, and the placeholder is shown in place of the list.
     */
    private fun showDrives(data: MutableList<Drive>, company: Company?) {
        try {
            val locationManager =
                requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager

            val gpsEnabled: Boolean = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
            MapUtils.assignRegionNames(data, userRegions)
            // Message rows shown above the drives
            val itemsToAdd = mutableListOf<Drive>()
            // This row is added only while AppPreferences reports driving and no subscription.
            if (AppPreferences.isDriving && !AppPreferences.isSubscribed) {
                val driveItem = Drive().apply {
                    state = 1
                    viewType = 2
                }
                itemsToAdd.add(driveItem)
            }

            // Adds the GPS row and the drive-detection row only when granted is true, so these two
            // rows never appear without the location permissions.
            val addAdditionalDrives: (granted: Boolean) -> Unit = { granted ->
                if (granted) {
                    if (!gpsEnabled) {
                        val driveItem = Drive().apply {
                            state = 6
                            viewType = 8
                        }
                        itemsToAdd.add(driveItem)
                    }

                    if (!AppPreferences.driveDetection) {
                        val driveItem = Drive().apply {
                            state = 3
                            viewType = 4
                        }
                        itemsToAdd.add(driveItem)
                    }
                }
            }

            // On Q and above, a missing background location permission adds its own row, and the
            // extra rows need both fine and background location. Below Q, a missing fine
            // permission adds one row and skips the extra rows. Below Q, the else branch runs only
            // after the fine check has passed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!PermissionChecker.hasBackgroundLocationPermission(requireContext())) {
                    val driveItem = Drive().apply {
                        state = 4
                        viewType = 3
                    }
                    itemsToAdd.add(driveItem)
                }
                val granted = PermissionChecker.hasFineLocationPermission(requireContext())
                        && PermissionChecker.hasBackgroundLocationPermission(requireContext())
                addAdditionalDrives(granted)
            } else {
                if (!PermissionChecker.hasFineLocationPermission(requireContext())) {
                    val driveItem = Drive().apply {
                        state = 7
                        viewType = 9
                    }
                    itemsToAdd.add(driveItem)
                } else {
                    addAdditionalDrives(
                        PermissionChecker.hasFineLocationPermission(
                            requireContext()
                        )
                    )
                }

            }
            // Checked on every API level, so this row always comes last among the message rows.
            if (!PermissionChecker.hasActivityRecognitionPermission(requireContext())) {
                val driveItem = Drive().apply {
                    state = 8
                    viewType = 10
                }
                itemsToAdd.add(driveItem)
            }
            // Rows keep the order in which they were collected. For example, on Q without
            // background location and without activity recognition, data becomes [background row,
            // activity row, drives...]. Because addAdditionalDrives received false, no GPS or
            // detection row is added.
            data.addAll(0, itemsToAdd)
            // Without a company this is true. With a company it is true only when the user's
            // roleId is 1, which includes the case of a null user yielding false.
            val isOwner = company?.let { user?.roleId == 1 } ?: true
            personalAdapter.setIsOwner(isOwner)
            personalAdapter.setDrives(data)
            layout.findViewById<RecyclerView>(ViewIds.recyclerViewPersonalTrips)
                .addOnScrollListener(paginationListener)
            // The count includes message rows, so a month with no drives but with pending message
            // rows still shows the list.
            updateEmptyState(data.size)
            layout.findViewById<ProgressBar>(ViewIds.personalProgressBar).visibility =
                View.GONE
            // Passes 12 when there is no company and 8 otherwise, together with a flag for whether
            // a company exists.
            val swipeDirections = if (company == null) 12 else 8
            ClassifyDialog(
                requireContext(),
                layout.findViewById(ViewIds.recyclerViewPersonalTrips),
                company != null, swipeDirections
            ) {
                // Category 1 puts the row back, 2 and 4 open the subcategory dialog with type 1 or
                // 2, and 3 categorises with type 2 at once, with no id or subcategory.
                when (it.category) {
                    1 -> updateDriveAt(it.position)
                    2 -> showCategoryDialog(
                        it.position,
                        1
                    )
                    3 -> categoriseDrive(
                        it.position,
                        2,
                        null,
                        null
                    )
                    4 -> showCategoryDialog(
                        it.position,
                        2
                    )
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            layout.findViewById<ProgressBar>(ViewIds.personalProgressBar).visibility = View.GONE
            layout.findViewById<LinearLayout>(ViewIds.linearStartClassifying).visibility = View.VISIBLE
            layout.findViewById<RecyclerView>(ViewIds.recyclerViewPersonalTrips).visibility =
                View.GONE
        }
    }

    /**
     * Offline, nothing is sent and only a toast appears. Online, the new item carries the current
     * UTC time in both timestamp fields and a null id.
     */
    private fun insertSubcategory(categoryId: Int, name: String) {
        if (ConnectivityReceiver.isConnected()) {
            val subCategory = SubCategoriesItem(
                null,
                categoryId,
                DateUtils.currentUtcString(),
                1,
                0f,
                name,
                "the_usual",
                DateUtils.currentUtcString()
            )
            presenter.insertSubcategory(subCategory)
        } else {
            showToast(requireContext(), mContext!!.getString(R.string.no_internet_connection_title))
        }
    }

    /**
     * Full reload from page 1. Offline, no presenter callback will clear the progress bar or the
     * refresh spinner, so both are cleared here.
     */
    private fun reloadDrives() {
        if (ConnectivityReceiver.isConnected()) {
            currentPage = 1
            presenter.loadCategorisedDrives(reportDate, 1)
        } else {
            Toast.makeText(
                context,
                getString(R.string.no_internet_connection_description),
                Toast.LENGTH_SHORT
            ).show()
            layout.findViewById<ProgressBar>(ViewIds.personalProgressBar).visibility = View.GONE
            personalSwipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Re-renders one row and scrolls to it. The swipe and dialog handlers use this to return a
     * swiped row to its place when it is restored or categorising fails.
     */
    private fun updateDriveAt(position: Int) {
        personalAdapter.refreshDriveAt(position)
        layout.findViewById<RecyclerView>(ViewIds.recyclerViewPersonalTrips)
            .scrollToPosition(position)
    }

    /**
     * The dialog reports one action: insert a new subcategory, restore the row at a given
     * position, or categorise a drive with the chosen category, id and subcategory.
     */
    private fun showCategoryDialog(position: Int, type: Int) {
        SubcategoryDialog(mContext!!, categoryRepository, position, type) {
            when (it.type) {
                DriveCategoryAction.INSERT_SUBCATEGORY -> {
                    val insertCategory = (it.data as InsertCategory)
                    insertSubcategory(insertCategory.categoryId, insertCategory.name)
                }
                DriveCategoryAction.RESTORE_DRIVE -> updateDriveAt((it.data as Int))
                DriveCategoryAction.CATEGORISE_DRIVE -> {
                    val categoriseDriveData = (it.data as CategoriseDriveData)
                    categoriseDrive(
                        position = categoriseDriveData.drivePosition,
                        type = categoriseDriveData.categoryId,
                        id = categoriseDriveData.id,
                        subCategory = categoriseDriveData.subCategory
                    )
                }
            }
        }.show()
    }

    private fun categoriseDrive(
        position: Int,
        type: Int,
        id: Int?,
        subCategory: SubCategoriesItem?
    ) {

        // Reads the drive from the adapter before the request, so position must still point at it.
        // The adapter's own currentPage is what gets passed on.
        val drive = personalAdapter.getDrive(position)

        presenter.categoriseDrive(
            drive,
            position,
            type,
            id,
            subCategory,
            personalAdapter.currentPage
        )
    }

    /**
     * Any positive size shows the list. Zero or less hides the list and the retry button and fills
     * the placeholder with the no-personal-drives image and text.
     */
    private fun updateEmptyState(size: Int) {
        if (size > 0) {
            layout.findViewById<LinearLayout>(ViewIds.linearStartClassifying).visibility =
                View.GONE
            layout.findViewById<RecyclerView>(ViewIds.recyclerViewPersonalTrips).visibility =
                View.VISIBLE
        } else {

            layout.findViewById<Button>(ViewIds.btnRetry).visibility = View.GONE
            layout.findViewById<LinearLayout>(ViewIds.linearStartClassifying).visibility =
                View.VISIBLE
            layout.findViewById<TextView>(ViewIds.classifyTitle).text =
                "No Personal Drives!"
            layout.findViewById<ImageView>(ViewIds.classifyImage).setImageDrawable(
                ContextCompat.getDrawable(
                    mContext!!,
                    R.drawable.ic_no_personal_drives
                )
            )
            layout.findViewById<TextView>(ViewIds.classifyDescription).text =
                "Swipe Left on a drive to classify \nit as Personal and get accurate Reports."
            layout.findViewById<RecyclerView>(ViewIds.recyclerViewPersonalTrips).visibility =
                View.GONE
        }
    }

    /**
     * Called after the presenter categorises a drive; both branches end by emitting the updated
     * meta.
     */
    override fun onDriveCategorised(
        drive: Drive,
        position: Int,
        type: Int,
        id: Int?,
        subCategory: SubCategoriesItem?
    ) {
        // A non-null id with type 1 assigns a subcategory and keeps the row in place.
        if (id != null && type == 1) {
            AnalyticsLogger.logEvent(
                mFirebaseAnalytics,
                "classified_personal_purpose",
                drive.id.toString()
            )
            //Update Drive Potential
            subCategory!!.price?.let { subCategoryPrice ->
                val oldPotential = drive.potential!!.toDouble()
                drive.potential = (drive.miles!! * subCategoryPrice).toString()
                val mileageRate =
                    mileageRates.firstOrNull { response -> response.subCategoryId == subCategory.id }
                val ratePrice = mileageRate?.price
                if (ratePrice != null) {
                    drive.potential = (drive.miles!! * ratePrice).toString()
                } else {
                    drive.potential = "0"
                }
                //Update meta
                driveMeta.potential =
                    (driveMeta.potential!! + drive.potential!!.toDouble()) - oldPotential
            }
            drive.subCategoryId = id
            personalAdapter.updateDrive(position, drive)
        } else {
            // Type 1 without an id sets row state 1. Any other type sets state 3 and removes the
            // drive from the meta totals.
            if (type == 1) {
                personalAdapter.setDriveState(position, 1)
                AnalyticsLogger.logEvent(
                    mFirebaseAnalytics,
                    "classified_personal",
                    drive.id.toString()
                )
            } else {
                personalAdapter.setDriveState(position, 3)
                //Update meta
                driveMeta.run {
                    total = total!!.minus(1)
                    potential = potential!! - drive.potential!!.toDouble()
                    miles = miles!! - drive.miles!!
                }
                AnalyticsLogger.logEvent(
                    mFirebaseAnalytics,
                    "classified_business",
                    drive.id.toString()
                )
            }
            // When the adapter's total count is 0 and pages remain (currentPage ≤ lastPage), the
            // scroll listener is reset to page 0 and the empty state is left as is. Otherwise
            // updateEmptyState receives itemCount minus one.
            if (personalAdapter.getTotalCount() == 0 && currentPage <= lastPage) {
                paginationListener.setCurrentPage(0)
            } else {
                updateEmptyState(personalAdapter.itemCount - 1)
            }
        }
        App.instance.bus.emit(ResponseMetaEvent(1, driveMeta))
    }

    /**
     * The first four event types return as soon as they are handled. EmptySignal, EmptySignalAlt
     * and BooleanHolderB are then each checked in turn.
     */
    override fun onEvent(event: Any) {
        if (event is DateTextHolder) {
            currentPage = 1
            reportDate = event.date
            layout.findViewById<ProgressBar>(ViewIds.personalProgressBar).visibility =
                View.VISIBLE
            presenter.loadCategorisedDrives(event.date, currentPage)
            return
        }
        if (event is IntegerDriveHolder) {
            // Only a driveId of 1 triggers a reload of page 1; any other value is ignored.
            if (event.driveId == 1) {
                currentPage = 1
                presenter.loadCategorisedDrives(reportDate, 1)
            }
            return
        }

        // True inserts the same row showDrives builds when driving without a subscription, and it
        // shows the list. False removes those rows and passes the remaining count to
        // updateEmptyState.
        if (event is BooleanHolderAlt) {
            if (event.flag) {
                val driveItem = Drive().apply {
                    state = 1
                    viewType = 2
                }
                personalAdapter.insertDrive(
                    driveItem,
                    layout.findViewById(ViewIds.recyclerViewPersonalTrips)
                )
                layout.findViewById<LinearLayout>(ViewIds.linearStartClassifying).setGone()
                layout.findViewById<RecyclerView>(ViewIds.recyclerViewPersonalTrips).setVisible()
            } else {
                updateEmptyState(personalAdapter.removeDrivingCards())
            }
            return
        }
        if (event is BooleanHolder) {
            if (event.flag) {
                updateEmptyState(personalAdapter.removeDetectionCards())
            }
            return
        }

        if (event is EmptySignal) {
            updateEmptyState(personalAdapter.removeDetectionCards())
        }
        if (event is EmptySignalAlt) {
            updateEmptyState(personalAdapter.removeLocationCards())
        }

        // False only shows the progress bar and overlay; true runs a full reload.
        if (event is BooleanHolderB) {
            if (!event.flag) {
                layout.findViewById<ProgressBar>(ViewIds.personalProgressBar).visibility =
                    View.VISIBLE
                layout.findViewById<RelativeLayout>(ViewIds.opacityLayout).visibility =
                    View.VISIBLE
            } else {
                reloadDrives()
            }
        }
    }

    /**
     * Clears the spinners and the overlay but leaves the list and placeholder visibility as they
     * were.
     */
    override fun onDrivesError() {
        personalSwipeRefreshLayout.isRefreshing = false
        layout.findViewById<ProgressBar>(ViewIds.personalProgressBar).visibility = View.GONE
        layout.findViewById<RelativeLayout>(ViewIds.opacityLayout).visibility = View.GONE
    }

    /**
     * Appends a further page. Clearing isLoadingMore here lets the scroll listener request the
     * next page.
     */
    override fun showDrives(driveResponse: DrivesResponse) {
        layout.findViewById<ProgressBar>(ViewIds.loadMoreDrivesProgressBar).setGone()
        driveMeta = driveResponse.meta
        isLoadingMore = false
        lastPage = driveResponse.meta.lastPage!!
        if (driveResponse.data.isEmpty()) {
            (parentFragment as MyTripsFragment?)?.setAppBarExpanded(true)
        }
        val data = driveResponse.data
        MapUtils.assignRegionNames(data, userRegions)
        DrivePaginationTracker.track(
            lastPage,
            currentPage,
            data,
            2
        )
        personalAdapter.addDrives(data)
    }

    /**
     * Replaces the whole list for a date; reached from the first load, reloads and date changes.
     */
    override fun showCategorisedDrives(
        driveResponse: DrivesResponse,
        date: String,
        company: Company?
    ) {
        driveMeta = driveResponse.meta
        isLoadingMore = false
        // Both meta.lastPage and meta.drivesLastPage are force-unwrapped, so a null in either
        // throws. The value kept is drivesLastPage.
        lastPage = driveResponse.meta.lastPage!!
        if (driveResponse.data.isEmpty()) {
            (parentFragment as MyTripsFragment?)?.setAppBarExpanded(true)
        }
        lastPage = driveResponse.meta.drivesLastPage!!
        val data = driveResponse.data
        // The pagination tracker runs only for a non-empty page; an empty page goes straight to
        // the empty-state path in showDrives.
        if (data.size > 0) {
            DrivePaginationTracker.track(
                lastPage,
                currentPage,
                data,
                1
            )
        }
        // Goes to the private overload, which prepends message rows, replaces the adapter contents
        // and attaches the swipe handling.
        this.showDrives(data, company)
        personalSwipeRefreshLayout.isRefreshing = false
        layout.findViewById<RelativeLayout>(ViewIds.opacityLayout).visibility = View.GONE
        App.instance.bus.emit(ResponseMetaEvent(1, driveResponse.meta))
    }

    /**
     * Resets all paging state so the next scroll starts again from the first page.
     */
    override fun onMinIndexChanged() {
        currentPage = 1
        hasMorePages = false
        isLoadingMore = false
        paginationListener.setCurrentPage(0)
    }

    /**
     * Re-rendering the row returns a swiped drive to its place after the failure toast.
     */
    override fun onCategoriseError(position: Int) {
        showToast(requireContext(), requireContext().getString(R.string.error_occurred))
        updateDriveAt(position)
    }

    /**
     * personalAdapter is lazy and reads these fields and the injected repositories on first use,
     * so all of them must be set here before anything touches the adapter.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mActivity = activity
        mChildFragmentManager = childFragmentManager
        App.instance.appComponent.inject(this)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layout = inflater.inflate(R.layout.fragment_personal, container, false)
        // The presenter is rebuilt for every new view, with this fragment as its view.
        presenter = MyTripsPresenterImpl(this)
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The layout manager is cleared before the presenter is detached; the layout field keeps
        // its reference to the old view.
        layout.findViewById<RecyclerView>(ViewIds.recyclerViewPersonalTrips).layoutManager = null
        presenter.detach()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            100 -> {
                // Code 100 needs both fine and background location granted, read from indices 0
                // and 1. Success emits EmptySignalAlt, which onEvent turns into removal of the
                // location rows.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    App.instance.bus.emit(EmptySignalAlt())
                    KeyboardHelper.clearPermissionState()
                } else {
                    KeyboardHelper.showPermissionRationale(requireContext())
                }
            }
            101 -> {
                // Code 101 checks only index 0; once activity recognition is granted, the adapter
                // refreshes its rows.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    KeyboardHelper.clearPermissionState()
                    personalAdapter.refreshState()
                } else {
                    KeyboardHelper.showPermissionRationale(requireContext())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscribes the presenter to events on every resume.
        presenter.subscribeToEvents()
        if (PermissionChecker.hasActivityRecognitionPermission(requireContext())) {
            // Checking the RecyclerView's adapter first keeps this call from building
            // personalAdapter before the background load has attached it.
            if (layout.findViewById<RecyclerView>(ViewIds.recyclerViewPersonalTrips).adapter != null) {
                personalAdapter.refreshState()
            }
            KeyboardHelper.clearPermissionState()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the "reportDate" argument and falls back to the current month when it is missing.
        reportDate = arguments?.getString("reportDate") ?: currentMonth
        personalSwipeRefreshLayout = view.findViewById(ViewIds.personalSwipeRefreshLayout)
        // A pull to refresh reloads page 1, clears the paging flags, points the scroll listener at
        // page 1 and asks the presenter to reset its min index.
        personalSwipeRefreshLayout.setOnRefreshListener {
            reloadDrives()
            isLoadingMore = false
            hasMorePages = false
            paginationListener.setCurrentPage(1)
            presenter.resetMinIndex()
        }
        // Order matters here. Rates, regions and the user load before the first request, and the
        // adapter is built on the UI thread only after userRegions holds the loaded list, so the
        // lazy constructor receives that list.
        doAsync {
            try {
                mileageRates = mileageRatesRepository.getMileageRates()
                userRegions = userRegionsRepository.get()
                user = userRepository.user
                presenter.loadCategorisedDrives(reportDate, currentPage)
                uiThread {
                    view.findViewById<RecyclerView>(ViewIds.recyclerViewPersonalTrips).layoutManager = layoutManager
                    view.findViewById<RecyclerView>(ViewIds.recyclerViewPersonalTrips).adapter = personalAdapter
                }
            } catch (e: Exception) {
            }
        }

        // The button is disabled while retrying. Offline, it is re-enabled and the spinner hidden
        // after 3000 ms; online, the current page is requested again.
        view.findViewById<Button>(ViewIds.btnRetry).setOnClickListener {
            view.findViewById<ProgressBar>(ViewIds.personalProgressBar).visibility = View.VISIBLE
            view.findViewById<Button>(ViewIds.btnRetry).isEnabled = false
            if (ConnectivityReceiver.isConnected()) {
                presenter.loadCategorisedDrives(reportDate, currentPage)
            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    view.findViewById<ProgressBar>(ViewIds.personalProgressBar).visibility =
                        View.GONE
                    view.findViewById<Button>(ViewIds.btnRetry).isEnabled = true
                }, 3000)
            }
        }

        // Offline at creation, the list is hidden and the placeholder shows the no-internet image
        // and text. Online, only the placeholder content is set, and its visibility is left to
        // later responses.
        if (!ConnectivityReceiver.isConnected()) {
            view.findViewById<ProgressBar>(ViewIds.personalProgressBar).visibility = View.GONE
            view.findViewById<LinearLayout>(ViewIds.linearStartClassifying).visibility =
                View.VISIBLE
            view.findViewById<RecyclerView>(ViewIds.recyclerViewPersonalTrips).visibility =
                View.GONE
            view.findViewById<ImageView>(ViewIds.classifyImage).setImageDrawable(
                ContextCompat.getDrawable(
                    mContext!!,
                    R.drawable.ic_no_internet
                )
            )
            view.findViewById<TextView>(ViewIds.classifyTitle).text =
                getString(R.string.no_internet_connection_title)
            view.findViewById<TextView>(ViewIds.classifyDescription).text =
                getString(R.string.no_internet_connection_description)
        } else {
            view.findViewById<TextView>(ViewIds.classifyTitle).text =
                "No Personal Drives!"
            view.findViewById<ImageView>(ViewIds.classifyImage).setImageDrawable(
                ContextCompat.getDrawable(
                    mContext!!,
                    R.drawable.ic_no_personal_drives
                )
            )
            view.findViewById<TextView>(ViewIds.classifyDescription).text =
                "Swipe Left on a drive to classify \nit as Personal and get accurate Reports."
        }
    }


}
