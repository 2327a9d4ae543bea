/*
 * Shows a trips screen with a pager of trip categories under tabs, a month picker and a summary of
 * miles, drive count and savings or potential. Once the view exists, the month list is loaded on a
 * background thread; only then does setupViews build the tab layout and month list and subscribe
 * to the app bus. Bus events drive the summary: meta responses are cached per tab index in
 * metaByMonth, and removed-drive events subtract from that cache. Tab selection reads the same
 * cache, so both paths share metaByMonth and the miles, total and potential fields.
 */
package com.solvinia.pathmile.navigation.myTrips

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.activities.addTrip.AddTripActivity
import com.solvinia.pathmile.bus.DateTextHolder
import com.solvinia.pathmile.bus.DateWrapper
import com.solvinia.pathmile.bus.IndexedDrive
import com.solvinia.pathmile.bus.ResponseMetaEvent
import com.solvinia.pathmile.dao2.CompanyDao
import com.solvinia.pathmile.dao2.UserDao
import com.solvinia.pathmile.dialogs.FreeTrialExpiredDialog
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.monthlist.MonthsAdapter
import com.solvinia.pathmile.common.views.CustomTabLayout
import com.solvinia.pathmile.model.calendar.DriveStatsTracker
import com.solvinia.pathmile.model.calendar.Months
import com.solvinia.pathmile.navigation.myTrips.pager.DepthPageTransformer
import com.solvinia.pathmile.navigation.myTrips.pager.TripsPagerAdapter
import com.solvinia.pathmile.network.response.Meta
import com.solvinia.pathmile.shared.cards.customViewPager.NonSwipeableViewPager
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.DateUtils
import com.solvinia.pathmile.util.DisplayUtils
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.util.analytics.AnalyticsLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import net.cachapa.expandablelayout.ExpandableLayout
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.Calendar
import kotlin.math.abs

class MyTripsFragment : Fragment() {
    private lateinit var customTabLayout: CustomTabLayout
    /**
     * Set in onAttach and used with !! by the dialogs, adapters and tab layout, so those calls
     * need the fragment to be attached.
     */
    private var context: Context? = null

    /**
     * This field, companyRepository and mFirebaseAnalytics are lateinit and assigned nowhere in
     * this class, so they rely on the inject call in onAttach running before any use.
     */
    lateinit var userRepository: UserDao

    /**
     * Holds the bus subscription made in setupViews; onDestroy disposes it.
     */
    private var disposable: Disposable? = null

    /**
     * Last vertical touch position seen by scrollListener, reset to zero on each ACTION_DOWN.
     */
    private var scrollOffset = 0f

    private var months: MutableList<Months> = ArrayList()

    private var monthNames: Array<String>? = null

    private lateinit var rcvMonths: RecyclerView

    /**
     * Last figures pushed to the summary views, shared by the bus handler and tab selection; a tab
     * with no cached meta keeps showing these.
     */
    private var miles = 0.0
    private var total = 0
    private var potential = 0.0

    private lateinit var txtMiles: TextView

    private lateinit var txtDrivesNumber: TextView

    private lateinit var txtPotentialSum: TextView

    private lateinit var txtPersOrBusi: TextView

    lateinit var companyRepository: CompanyDao
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    private lateinit var leftArrow: ImageView

    private lateinit var personalIcon: ImageView

    private lateinit var layout: View

    /**
     * Meta per tab index, as carried by ResponseMetaEvent and IndexedDrive and matched against tab
     * positions.
     */
    private val metaByMonth = HashMap<Int, Meta>()


    companion object {
         fun newInstance(item: String): MyTripsFragment {
             val fragment = MyTripsFragment()
             val bundle = Bundle()
             bundle.putString("item", item)
             fragment.arguments = bundle
             return MyTripsFragment()
        }
    }

    private fun toggleMonthPicker() {
        val expandableMonths = layout.findViewById<ExpandableLayout>(R.id.expandableMonths)

        // With fewer than four months the picker is shrunk to 48dp per row, for example three
        // months give a 144dp height; four or more keep the layout's own height.
        if (months.size < 4) {
            expandableMonths.layoutParams.height = DisplayUtils.dpToPx(months.size * 48f, context!!)
        }

        if (expandableMonths.isExpanded) {
            expandableMonths.collapse()
        } else {
            expandableMonths.expand()
        }
    }

    /**
     * Runs on the UI thread only after months is loaded, because MonthsAdapter and the row-height
     * rule in toggleMonthPicker read that list.
     */
    private fun setupViews(args: Bundle?) {
        try {
            layout.findViewById<RelativeLayout>(ViewIds.linearMonthPicker).setOnClickListener {
                toggleMonthPicker()
            }

            layout.findViewById<RelativeLayout>(ViewIds.customTabLayout).addView(createTabLayout(args))

            rcvMonths = layout.findViewById(ViewIds.rcvMonths)
            rcvMonths.layoutManager = LinearLayoutManager(getContext())
            // Picking a month retitles the app bar, posts its date on the bus as a DateTextHolder,
            // closes the picker and logs the change.
            rcvMonths.adapter = MonthsAdapter(context!!, months) { month ->
                layout.findViewById<TextView>(ViewIds.txtAppBarTitle).text = month.monthName
                App.instance.bus.post(DateTextHolder(month.date))

                toggleMonthPicker()

                AnalyticsLogger.logEvent(mFirebaseAnalytics, "changed_month", month.monthName)
            }
            rcvMonths.addOnItemTouchListener(scrollListener)
            rcvMonths.isNestedScrollingEnabled = false

            val imgAddTrip = layout.findViewById<ImageView>(ViewIds.imgAddTrip)
            imgAddTrip.setOnClickListener {
                // Subscribed users go to AddTripActivity; everyone else gets the upgrade dialog
                // instead.
                when (AppPreferences.isSubscribed) {
                    true -> {
                        openAddTripActivity()
                    }
                    false -> {
                        showUpgradeDialogView()
                    }
                }
            }

            // Events are observed on the main thread because every branch writes to views.
            disposable = App.instance.bus.toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (event is ResponseMetaEvent) {
                        metaByMonth.remove(event.index)
                        metaByMonth[event.index] = event.meta

                        // The figures shown always come from the currently selected tab, so a meta
                        // for another tab is cached but leaves the summary unchanged.
                        metaByMonth[customTabLayout.selectedTab]?.let {
                            miles = it.miles!!
                            total = it.total!!
                            potential = it.potential!!
                        }

                        updateSummaryViews(miles, total, potential)
                    } else if (event is IndexedDrive) {
                        val drive = event.drive
                        // Example: cached meta of 120.5 miles, 10 drives and 30.0 potential, and a
                        // drive of 20.5 miles and 5 potential, becomes 100.0 miles, 9 drives and
                        // 25.0 potential; with no cached meta for that index the old figures are
                        // shown again.
                        metaByMonth[event.index]?.let {
                            // Subtracts one drive from the cached meta for that tab and caches the
                            // result, so a second IndexedDrive for the same tab subtracts from it.
                            miles = it.miles!! - drive.miles!!
                            total = it.total!! - 1
                            potential = it.potential!! - drive.potential!!.toDouble()
                            metaByMonth[event.index] = it.copy(miles = miles, total = total, potential = potential)
                        }
                        updateSummaryViews(miles, total, potential)
                    } else if (event is DateWrapper) {
                        if (months.isNotEmpty()) {
                            months
                                .find { month -> month.date == event.date }
                                ?.let { month ->
                                    layout.findViewById<TextView>(ViewIds.txtAppBarTitle).text =
                                        month.monthName
                                }
                        }
                    }
                }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * The category argument picks both the starting tab and the pager page: 1 gives page 0, 2
     * gives page 2, and 3 or no arguments give tab 3 on page 1; a bundle without "category" reads
     * 0, which keeps tab 0 on page 1.
     */
    private fun createTabLayout(args: Bundle?): CustomTabLayout {
        var mTabInitialPos = 3
        if (args != null) {
            mTabInitialPos = args.getInt("category")
        }

        // Initial pager page for the requested category
        var selectedPosition = 1
        when (mTabInitialPos) {
            1 -> {
                mTabInitialPos = 1
                selectedPosition = 0
            }
            2 -> {
                mTabInitialPos = 2
                selectedPosition = 2
            }
            3 -> mTabInitialPos = 3
        }

        val myTripsPagerAdapter = TripsPagerAdapter(childFragmentManager, args)

        val viewPager = layout.findViewById<NonSwipeableViewPager>(ViewIds.myTripsLayout)
        viewPager.adapter = myTripsPagerAdapter

        // A limit of 2 keeps the pages either side of the middle one alive, so all three category
        // pages stay in memory.
        viewPager.offscreenPageLimit = 2
        viewPager.currentItem = selectedPosition
        viewPager.setPageTransformer(false, DepthPageTransformer())
        viewPager.setScrollDurationFactor(2.0)

        customTabLayout = object : CustomTabLayout(context!!, viewPager, mTabInitialPos) {
            // Switching tabs shows that tab's cached meta, if any, and passes the position so the
            // category line below the summary is updated too.
            override fun onTabSelected(position: Int) {
                metaByMonth[position]?.let {
                    miles = it.miles!!
                    total = it.total!!
                    potential = it.potential!!
                    updateSummaryViews(miles, total, potential, position)
                }

                // Tab 2 is labelled "POTENTIAL"; every other tab is labelled "SAVINGS".
                if (position != 2) {
                    layout.findViewById<TextView>(ViewIds.txtPotential).text =
                        "Savings".uppercase()
                } else {
                    layout.findViewById<TextView>(ViewIds.txtPotential).text =
                        "Potential".uppercase()
                }
            }
        }

        return customTabLayout
    }

    private fun openAddTripActivity() {
        val intent = Intent(getContext(), AddTripActivity::class.java)
        context!!.startActivity(intent)
    }

    /**
     * Shows the bottom line under the month picker in every expansion state except fully
     * collapsed.
     */
    private class BottomLineExpansionListener(private val view: View) :
        ExpandableLayout.OnExpansionUpdateListener {
        override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
            if (state == ExpandableLayout.State.COLLAPSED) {
                view.findViewById<View>(ViewIds.expandableBottomLine).visibility = View.GONE
            } else {
                view.findViewById<View>(ViewIds.expandableBottomLine).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Without mCurrentCategory, as from bus events, only the three numbers change and the category
     * line and icons keep their last state.
     */
    private fun updateSummaryViews(
        miles: Double,
        total: Int,
        potential: Double,
        mCurrentCategory: Int? = null
    ) {
        try {
            txtMiles.text = KeyboardHelper.NumberRounder.round(miles, 1).toString()

            // Kilometre users see miles times 1.609, for example 10 miles becomes 16.09 before
            // rounding; the stored miles stay in miles.
            if (AppPreferences.metric == "km"){
                val currentMiles = miles * 1.609
                txtMiles.text = KeyboardHelper.NumberRounder.round(currentMiles, 1).toString()
            }

            txtDrivesNumber.text = total.toString()

            txtPotentialSum.text = "$${KeyboardHelper.NumberRounder.round(potential, 1)}"

            // Each call first shows the arrow and icon again, so the hiding done for category 1
            // lasts only until another category is shown.
            mCurrentCategory?.run {
                setVisible(leftArrow)
                setVisible(personalIcon)
                when (mCurrentCategory) {
                    2 -> txtPersOrBusi.text = "PERSONAL OR BUSINESS"
                    // Category 1 asks for a purpose when no company is stored, and offers
                    // reclassifying as business when one is.
                    1 -> when (companyRepository.get() == null) {
                        true -> {
                            txtPersOrBusi.text = "ADD A PURPOSE OR BUSINESS"
                        }
                        false -> {
                            txtPersOrBusi.text = "RECLASSIFY AS BUSINESS"
                            setGone(leftArrow)
                            setGone(personalIcon)
                        }
                    }
                    3 -> txtPersOrBusi.text =
                        "PERSONAL OR ADD A PURPOSE"
                }
            }
        } catch (e: Exception) {

        }
    }

    private fun showUpgradeDialogView() {
        val freeTrialExpiredDialog = FreeTrialExpiredDialog(context!!)
        freeTrialExpiredDialog.show()
    }

    /**
     * Keeps the attached context and runs dependency injection, which must come before
     * onViewCreated reads userRepository.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        this.context = context
        this.activity
        App.instance.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layout = inflater.inflate(R.layout.fragment_my_trips, container, false)
        return layout
    }

    /**
     * Disposing here ends bus updates only when the fragment itself is destroyed, not when its
     * view is.
     */
    override fun onDestroy() {
        super.onDestroy()

        disposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Summary views are bound before the async month load starts, because setupViews and the
        // bus handler write to them.
        txtMiles = view.findViewById(ViewIds.txtMiles)
        txtDrivesNumber = view.findViewById(ViewIds.txtDrivesNumber)
        txtPotentialSum = view.findViewById(ViewIds.txtPotentialSum)
        txtPersOrBusi = view.findViewById(ViewIds.txtPersOrBusi)

        leftArrow = view.findViewById(ViewIds.leftArrow)
        personalIcon = view.findViewById(ViewIds.personalIcon)

        val expandableMonths = view.findViewById<ExpandableLayout>(ViewIds.expandableMonths)
        expandableMonths.setOnExpansionUpdateListener(BottomLineExpansionListener(view))

        val calendar = Calendar.getInstance()
        val txtAppBarTitle = view.findViewById<TextView>(ViewIds.txtAppBarTitle)
        monthNames = resources.getStringArray(R.array.months)

        // A report date containing last year's number is shown as month and year; any other report
        // date shows the month only, and without arguments the title is the current month from the
        // months string array.
        if (arguments != null) {
            val reportDate = arguments!!.getString("reportDate")!!
            if (reportDate.contains((Calendar.getInstance()[Calendar.YEAR] - 1).toString())) {
                txtAppBarTitle.text =
                    DateUtils.reformatDate(reportDate, "yyyy-MM", "MMMM yyyy")
            } else {
                txtAppBarTitle.text =
                    DateUtils.reformatDate(reportDate, "yyyy-MM", "MMMM")
            }
        } else {
            txtAppBarTitle.text = monthNames!![calendar[Calendar.MONTH]]
        }

        // Only the label is switched here; the converted number is written in updateSummaryViews.
        if (AppPreferences.metric == "km"){
            val txtMilesDriven = view.findViewById<TextView>(ViewIds.txtMilesDriven)
            txtMilesDriven.text = "TOTAL KILOMETERS"
        }

        // getMonths runs off the main thread; its result replaces months and then setupViews runs
        // on the UI thread with the same arguments.
        doAsync {
            months = DriveStatsTracker.DrivePaginationTracker.getMonths(userRepository.user)
            uiThread {
                setupViews(arguments)
            }
        }

        // Free Trial Layout
        if (AppPreferences.isSubscribed.not()) {
            setVisible(view.findViewById<View>(ViewIds.freeTrialLayout))

            view.findViewById<TextView>(R.id.btnUpgrade).setOnClickListener {
                showUpgradeDialogView()
            }
            view.findViewById<ImageView>(R.id.imgWhiteArrow).setOnClickListener {
                showUpgradeDialogView()
            }
        }
    }

    /**
     * Needs layout to be set, so calling it before onCreateView throws an uninitialized property
     * error.
     */
    fun setAppBarExpanded(expanded: Boolean) {
        val appBarLayout = layout.findViewById<AppBarLayout>(ViewIds.appBar)
        appBarLayout.setExpanded(expanded)
    }

    /**
     * Steers whether the month list's parent may take over a gesture, based on the list's scroll
     * position and direction.
     */
    private val scrollListener = object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(recycler: RecyclerView, event: MotionEvent): Boolean {
            val manager = rcvMonths.layoutManager as LinearLayoutManager

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    scrollOffset = 0f
                    recycler.parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Both deltas are measured from zero, so they equal the raw touch coordinates
                    // of the event.
                    val dOff = event.x - 0f
                    val dRow = event.y - 0f
                    if (abs(dOff) > abs(dRow)) {
                        when {
                            dRow < scrollOffset -> when {
                                // Moving upward while the last month row is visible, or otherwise
                                // while the first row is visible, lets the parent intercept; other
                                // positions keep the gesture in the list.
                                manager.findLastVisibleItemPosition() == months.size - 1 ->
                                    recycler.parent.requestDisallowInterceptTouchEvent(false)
                                else -> recycler.parent.requestDisallowInterceptTouchEvent(true)
                            }
                            manager.findFirstVisibleItemPosition() == 0 -> recycler.parent.requestDisallowInterceptTouchEvent(
                                false
                            )
                            else -> recycler.parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                    scrollOffset = dRow
                }
            }
            // Ends every intercepted event by asking the parent not to intercept, and returns
            // false so the list keeps handling the gesture itself.
            recycler.parent.requestDisallowInterceptTouchEvent(true)
            return false
        }

        override fun onTouchEvent(recycler: RecyclerView, event: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
}
