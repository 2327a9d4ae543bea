/*
 * Shows one member's mileage report for a chosen month: a two-slice pie chart of business against
 * unclassified percentages, summary totals, a business subcategory legend and a paged list of
 * drives. The "member" and "month" arguments seed the first load, and onCreateView asks the
 * presenter for the month list. The presenter's callbacks showCategories and showReport fill the
 * month list, the drive adapter, the totals and the chart. showCategories has to run before
 * showReport or showDrives, because only showCategories assigns driveAdapter. Picking a month
 * requests a new report; scrolling requests more drive pages, which arrive through showDrives.
 */
package com.solvinia.pathmile.navigation.reports.memberreport

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.activities.MainActivity
import com.solvinia.pathmile.dao2.SubCategoryDao
import com.solvinia.pathmile.dao2.UserRegionsDao
import com.solvinia.pathmile.dao2.UserSettingsDao
import com.solvinia.pathmile.extensions.gone
import com.solvinia.pathmile.extensions.visible
import com.solvinia.pathmile.monthlist.MonthsAdapter
import com.solvinia.pathmile.model.calendar.Months
import com.solvinia.pathmile.navigation.myTrips.drives.adapter.BusinessDrivesAdapter
import com.solvinia.pathmile.navigation.reports.adapter.CategoryLegendAdapter
import com.solvinia.pathmile.navigation.reports.presenter.ReportsContract
import com.solvinia.pathmile.navigation.reports.presenter.ReportsPresenter
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.interfaces.IDriveRepository
import com.solvinia.pathmile.network.requestBody.AskToClassifyDrives
import com.solvinia.pathmile.network.response.User
import com.solvinia.pathmile.network.response.company.Company
import com.solvinia.pathmile.network.response.dashboard.MembersItem
import com.solvinia.pathmile.network.response.dashboard.memberReport.MemberReportResponse
import com.solvinia.pathmile.network.response.drive.Drive
import com.solvinia.pathmile.shared.helpers.ObservableScrollView
import com.solvinia.pathmile.shared.helpers.ScrollListener
import com.solvinia.pathmile.util.DisplayUtils
import com.solvinia.pathmile.util.NumberRounder as NumberUtils
import javax.inject.Inject
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The fragment is its own presenter view, pie chart selection listener and scroll listener;
 * onCreateView and setupPieChart register it in those roles.
 */
class MemberReportFragment : Fragment(), ReportsView,
    OnChartValueSelectedListener,
    ScrollListener {
    override fun showError(message: String) {
        Toast
            .makeText(mContext!!, message, Toast.LENGTH_SHORT)
            .apply { show() }
    }

    /**
     * Despite its name, this starts MainActivity in a fresh task, clearing the current one, and
     * passes the given date as "reportDate" together with a fixed "category" extra.
     */
    override fun showMessage(date: String) {
        val intent = Intent(mContext, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("category", 3)
        intent.putExtra("reportDate", date)
        mContext!!.startActivity(intent)
    }

    /**
     * Appends a further page of drives to the adapter; showReport replaces the list instead.
     */
    override fun showDrives(drives: List<Drive>) {
        driveAdapter.addDrives(drives)
    }

    /**
     * Reads the member argument again on each call and asks the presenter for the given page of
     * that member's drives in the selected month. selectedMonth!! throws if no month was ever set,
     * and nothing is requested when the member argument is missing.
     */
    override fun onScrollChanged(
        scrollView: ObservableScrollView,
        page: Int,
        x: Int,
        scrollY: Int,
        oldX: Int,
        oldY: Int
    ) {
        val data = arguments?.getParcelable<MembersItem>("member")
        data?.run {
            presenter.loadMoreDrives(page, data.id, selectedMonth!!.date)
        }
    }

    /**
     * Toggles only the small progress bar for loading more drives; showEmptyState drives the
     * separate main progress bar.
     */
    override fun showProgress(show: Boolean) {
        if (show) {
            layout.loadMoreDrivesProgressBar.visibility = View.VISIBLE
        } else {
            layout.loadMoreDrivesProgressBar.visibility = View.GONE
        }
    }

    override fun showEmptyState(show: Boolean) {
        if (show) {
            layout.progressBar.visibility = View.VISIBLE
        } else {
            layout.progressBar.visibility = View.GONE
        }
    }

    /**
     * view is the fragment's root layout, which is where the month label is read from.
     * hasReportData is set by setupPieChart, so before any report is shown it is false and only
     * the info dialog appears. memberEmail stays empty until showReport sets it from the user.
     */
    private fun showSendReportDialog(view: View, memberId: Int) {
        if (!hasReportData) {
            val alertDialog = AlertDialog.Builder(mContext, R.style.MyDialogTheme)
            alertDialog.setMessage("There is not enough data to generate a report!")
            alertDialog.setNegativeButton("OK", DialogInterface.OnClickListener { dialog, _ ->
                dialog.cancel()
            })
            alertDialog.show()
        } else {
            val alertDialog = AlertDialog.Builder(mContext, R.style.MyDialogTheme)
            alertDialog.setMessage("Send report for ${view.txtMonth.text} to $memberEmail?")

            // Confirming sends the current month's date; selectedMonth?.date!! throws if no month
            // is selected, though the click handler in onCreateView already returns when the date
            // is null or empty.
            alertDialog.setPositiveButton("Send Report") { _, _ ->
                presenter.generateMemberMonthlyReport(memberId, selectedMonth?.date!!)
            }

            alertDialog.setNegativeButton(
                "Cancel",
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.cancel()
                })

            alertDialog.show()
        }
    }

    private lateinit var presenter: ReportsContract
    /**
     * Assigned only in showCategories; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var driveAdapter: BusinessDrivesAdapter
    /**
     * Root view from onCreateView; every layout.xxx access is a fresh findViewById on it through
     * the extension properties below.
     */
    private lateinit var layout: View
    private lateinit var scrollView: ObservableScrollView
    private var mContext: Context? = null
    private var mActivity: FragmentActivity? = null
    /**
     * Chart x value re-highlighted by onNothingSelected. onValueSelected stores 1f after slice 0
     * is tapped and 2f after slice 1.
     */
    private var selectedSliceValue = 2f
    /**
     * Starts from the "month" argument and is replaced whenever a month is picked in the month
     * list.
     */
    private var selectedMonth: Months? = null
    /**
     * Last report shown; the pie listener and the business row click both do nothing while it is
     * null.
     */
    private var memberReport: MemberReportResponse? = null
    /**
     * True only when the last report had a non-zero business or unclassified percentage.
     */
    private var hasReportData = false
    private var memberEmail = ""

    @Inject
    lateinit var categoryRepository: SubCategoryDao

    @Inject
    lateinit var driveRepository: IDriveRepository

    @Inject
    lateinit var service: PathMileService

    @Inject
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var userRegionsRepository: UserRegionsDao

    @Inject
    lateinit var userSettingsRepository: UserSettingsDao

    // Views of fragment_user_report, looked up on the view they are read from.
    private val View.mainConstraintLayout get() = findViewById<ConstraintLayout>(R.id.mainConstraintLayout)
    private val View.scrollView get() = findViewById<ObservableScrollView>(R.id.scrollView)
    private val View.appBar get() = findViewById<View>(R.id.appBar)
    private val View.imgBack get() = findViewById<ImageView>(R.id.imgBack)
    private val View.appBarTitle get() = findViewById<TextView>(R.id.appBarTitle)
    private val View.imgGenerateReport get() = findViewById<ImageView>(R.id.imgGenerateReport)
    private val View.relativeTopRow get() = findViewById<View>(R.id.relativeTopRow)
    private val View.txtMonth get() = findViewById<TextView>(R.id.txtMonth)
    private val View.expandableMonths get() = findViewById<ExpandableLayout>(R.id.expandableMonths)
    private val View.monthBottomDivider get() = findViewById<View>(R.id.monthBottomDivider)
    private val View.rcvMonths get() = findViewById<RecyclerView>(R.id.rcvMonths)
    private val View.pieChart get() = findViewById<PieChart>(R.id.pieChart)
    private val View.txtPieCenterDescription get() = findViewById<TextView>(R.id.txtPieCenterDescription)
    private val View.txtPieCenterPercentage get() = findViewById<TextView>(R.id.txtPieCenterPercentage)
    private val View.businessCategoryRow get() = findViewById<View>(R.id.businessCategoryRow)
    private val View.imgBusinessArrow get() = findViewById<ImageView>(R.id.imgBusinessArrow)
    private val View.businessSubcategoriesExpandable get() = findViewById<ExpandableLayout>(R.id.businessSubcategoriesExpandable)
    private val View.businessSubcategories get() = findViewById<RecyclerView>(R.id.businessSubcategories)
    private val View.btnAskToClassifyDrives get() = findViewById<Button>(R.id.btnAskToClassifyDrives)
    private val View.rcvDrives get() = findViewById<RecyclerView>(R.id.rcvDrives)
    private val View.loadMoreDrivesProgressBar get() = findViewById<ProgressBar>(R.id.loadMoreDrivesProgressBar)
    private val View.progressBar get() = findViewById<ProgressBar>(R.id.progressBar)
    private val View.txtMiles get() = findViewById<TextView>(R.id.txtMiles)
    private val View.txtMilesDriven get() = findViewById<TextView>(R.id.txtMilesDriven)
    private val View.txtDrivesNumber get() = findViewById<TextView>(R.id.txtDrivesNumber)
    private val View.txtDrives get() = findViewById<TextView>(R.id.txtDrives)
    private val View.txtPotentialSum get() = findViewById<TextView>(R.id.txtPotentialSum)
    private val View.txtPotential get() = findViewById<TextView>(R.id.txtPotential)
    private val View.txtTolls get() = findViewById<TextView>(R.id.txtTolls)
    private val View.txtTollsLabel get() = findViewById<TextView>(R.id.txtTollsLabel)
    private val View.txtParking get() = findViewById<TextView>(R.id.txtParking)
    private val View.txtParkingLabel get() = findViewById<TextView>(R.id.txtParkingLabel)
    private val View.txtLoggedValue get() = findViewById<TextView>(R.id.txtLoggedValue)
    private val View.txtPotentialValue get() = findViewById<TextView>(R.id.txtPotentialValue)
    private val View.txtNoDrivesMessage get() = findViewById<TextView>(R.id.txtNoDrivesMessage)

    /**
     * Lazy because it needs mContext, which exists only after onAttach; its first use is in
     * onCreateView.
     */
    private val monthAdapter by lazy {
        MonthsAdapter(mContext!!, mutableListOf(), true) {
            // Collapses an open subcategory legend and resets its arrow, so the legend of the old
            // month is not left open over the new report.
            layout.businessSubcategoriesExpandable.run {
                if (isExpanded) {
                    layout.businessSubcategoriesExpandable.collapse()
                    layout.imgBusinessArrow.animate().rotation(0f).start()
                }
            }
            layout.expandableMonths.collapse()
            layout.monthBottomDivider.gone()
            layout.txtMonth.text = it.monthName
            selectedMonth = it
            // Nothing reloads without a member argument. An earlier pending focus restore is
            // cancelled first, so it cannot unblock focus while the new report loads; showReport
            // posts a fresh one.
            arguments?.getParcelable<MembersItem>("member")?.let { memberReport ->
                handler.removeCallbacks(descendantFocusRunnable)
                // Keeps the list from stealing focus while the new report loads
                layout.mainConstraintLayout.descendantFocusability =
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS
                presenter.getMemberReport(memberReport.id, it.date)
            }
        }
    }

    private val subCategoryAdapter by lazy {
        // Lazy for the same reason as monthAdapter; it needs the attached activity.
        CategoryLegendAdapter(mActivity!!, arrayListOf())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mActivity = activity
        // Injection has to happen here, before onCreateView, because onCreateView builds the
        // presenter from the injected service.
        App.instance.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_report, container, false).apply {
            layout = this
            // A new presenter is created with each view; onDestroyView disposes it.
            presenter = ReportsPresenter(this@MemberReportFragment, service)
            appBar.imgBack.setOnClickListener { mActivity?.onBackPressed() }
            rcvMonths.adapter = monthAdapter
            businessSubcategories.adapter = subCategoryAdapter
            // Inside this apply block, scrollView on the right resolves to the View extension and
            // scrollView on the left to the fragment field. The field is kept so that showReport
            // and clearContent can reach the scroll view directly.
            this@MemberReportFragment.scrollView = this.scrollView as ObservableScrollView
            // The scroll view then calls onScrollChanged with the page to load as the user
            // scrolls.
            this@MemberReportFragment.scrollView.setScrollViewListener(this@MemberReportFragment)
            val data = arguments?.getParcelable<MembersItem>("member")
            selectedMonth = arguments?.getParcelable("month")
            layout.appBar.imgGenerateReport.setOnClickListener {
                // Guards against opening the dialog without a member or a month date.
                if (data == null || selectedMonth?.date.isNullOrEmpty()) return@setOnClickListener
                showSendReportDialog(this, data.id)
            }
            layout.appBar.appBarTitle.text = data?.name
            // With either argument missing, nothing is requested, so the screen stays without
            // months or report.
            if (data != null && selectedMonth != null) {
                presenter.loadCategories(data.id, selectedMonth!!.date)
                btnAskToClassifyDrives.setOnClickListener {
                    // Reads selectedMonth at click time, so it sends whichever month is currently
                    // selected.
                    presenter.askToClassifyDrives(AskToClassifyDrives(data.id, selectedMonth!!.date))
                }
            }
            relativeTopRow.setOnClickListener {
                if (expandableMonths.isExpanded) {
                    expandableMonths.collapse()
                    monthBottomDivider.gone()
                } else {
                    expandableMonths.expand()
                    monthBottomDivider.visible()
                }
            }

            // Expands only when the loaded report has a subcategory with id > 0, the same test
            // showReport uses to show the arrow. The arrow turns to -180° when open and back to 0°
            // when closed.
            businessCategoryRow.setOnClickListener {
                memberReport?.let {
                    if (!it.header.totalBusinessSubCategories.data.any { category ->
                            category.id > 0
                        }) return@let
                    if (businessSubcategoriesExpandable.isExpanded) {
                        businessSubcategoriesExpandable.collapse()
                        imgBusinessArrow.animate().rotation(0f).start()
                    } else {
                        businessSubcategoriesExpandable.expand()
                        imgBusinessArrow.animate().rotation(-180f).start()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cancels the delayed focus restore so it cannot run against a destroyed view.
        handler.removeCallbacks(descendantFocusRunnable)
        super.onDestroyView()
        presenter.dispose()
    }

    /**
     * months.first() throws NoSuchElementException on an empty list. Its date is handed to the
     * drive adapter.
     */
    override fun showCategories(months: MutableList<Months>) {
        val today = months.first()
        layout.txtMonth.text = selectedMonth?.monthName
        // Sizes the month dropdown at 48dp per row when there are fewer than four months, for
        // example 3 months → 144dp; with four or more the layout's own height stays.
        if (months.size < 4) {
            layout.expandableMonths.run {
                this.layoutParams.height = DisplayUtils.dpToPx(48f * months.size, mContext!!)
            }
        }

        monthAdapter.updateMonths(months)
        // The argument between "" and the user settings is left at its default
        driveAdapter = BusinessDrivesAdapter(
            mContext!!,
            mActivity!!,
            arrayListOf(),
            driveRepository,
            service,
            categoryRepository.getSubCategories(),
            userRegionsRepository.get(),
            userRegionsRepository,
            mActivity!!.supportFragmentManager,
            today.date,
            "Business",
            "",
            userSettings = userSettingsRepository.get(),
            firebaseAnalytics = mFirebaseAnalytics
        ) {}

        // Each call builds a new adapter with an empty list, so drives shown earlier are dropped
        // until showReport sets them.
        layout.rcvDrives.adapter = driveAdapter
    }

    override fun clearContent() {
        // Only resets the scroll view's notifying state; views and adapters keep their content.
        scrollView.resetNotifying()
    }

    override fun onValueSelected(entry: Entry?, h: Highlight?) {
        // Slice 0 is business and slice 1 unclassified, matching the entry order in setupPieChart.
        // Other x values change nothing, and h!! throws if no highlight is passed.
        if (memberReport == null) return
        h!!.x.let {
            when (it) {
                0f -> {
                    selectedSliceValue = 1f
                    updatePieCenter(
                        "Business".uppercase(),
                        (memberReport?.header?.totalBusinessPercentage ?: 0.0)
                    )
                }
                1f -> {
                    selectedSliceValue = 2f
                    updatePieCenter(
                        "Unclassified".uppercase(),
                        (memberReport?.header?.totalUnCategorisedPercentage ?: 0.0)
                    )
                }
            }
        }
    }

    override fun onNothingSelected() {
        // Re-applies a highlight at the stored slice value, so tapping empty space does not leave
        // the chart with no highlight.
        val xValue = Highlight(selectedSliceValue, 0, -1)
        layout.pieChart.highlightValues(arrayOf(xValue))
    }

    override fun showReport(
        memberReportResponse: MemberReportResponse,
        company: Company?,
        canClassify: Boolean,
        user: User?
    ) {
        // This is the same object that setupPieChart may rewrite to 50/50 below, so memberReport
        // then holds those rewritten percentages.
        memberReport = memberReportResponse

        memberEmail = user?.email ?: ""
        // Gives the scroll view the page total it uses when deciding whether to request more
        // drives.
        scrollView.setTotalPages(memberReportResponse.total)
        if (memberReportResponse.header.totalBusinessSubCategories.data.any { it.id > 0 }) {
            layout.imgBusinessArrow.visible()
        } else {
            layout.imgBusinessArrow.gone()
        }
        val btnAskToClassifyDrives = layout.btnAskToClassifyDrives
        if (canClassify) {
            btnAskToClassifyDrives.text = "Classify Drives"
        } else {
            btnAskToClassifyDrives.text = "Ask to Classify Drives"
        }

        // This is checked before setupPieChart, whose no-data branch overwrites the percentages
        // with 50; reordering would show the button for empty reports.
        if (memberReportResponse.header.totalUnCategorisedPercentage > 0) {
            btnAskToClassifyDrives.visible()
        } else {
            btnAskToClassifyDrives.gone()
        }
        layout.txtMiles.text = memberReportResponse.header.totalMiles.value.toString()
        layout.txtMilesDriven.text = memberReportResponse.header.totalMiles.label
        layout.txtDrivesNumber.text = memberReportResponse.header.totalDrives.value.toString()
        layout.txtDrives.text = memberReportResponse.header.totalDrives.label
        layout.txtPotentialSum.text = memberReportResponse.header.totalLogged.value
        layout.txtPotential.text = memberReportResponse.header.totalLogged.label
        layout.txtTolls.text = memberReportResponse.header.totalTolls.value
        layout.txtTollsLabel.text = memberReportResponse.header.totalTolls.label
        layout.txtParking.text = memberReportResponse.header.totalParking.value
        layout.txtParkingLabel.text = memberReportResponse.header.totalParking.label
        layout.txtLoggedValue.text = memberReportResponse.header.totalBusinessLogged
        layout.txtPotentialValue.text = memberReportResponse.header.uncategorizedPotential
        setupPieChart(memberReportResponse)
        if (memberReportResponse.drives.isEmpty()) {
            layout.txtNoDrivesMessage.visible()
        } else {
            layout.txtNoDrivesMessage.gone()
        }
        // Owner mode needs both a role id of 1 and a non-null company.
        driveAdapter.setIsOwner(user?.roleId == 1 && company != null)
        driveAdapter.setDrives(memberReportResponse.drives)
        // Focus stays blocked for 3.5 seconds after the drives are set, and then
        // descendantFocusRunnable lets child views take focus again.
        handler.postDelayed(descendantFocusRunnable, 3500L)
        subCategoryAdapter.updateSubcategories(
            memberReportResponse.header.totalBusinessSubCategories.data,
            memberReportResponse.header.totalBusinessSubCategories.totalDrives,
            memberReportResponse.header.totalBusinessSubCategories.totalMiles
        )
    }

    /**
     * Main-looper handler, so the focus runnable runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Lets the child views take focus again once the report is shown
    private val descendantFocusRunnable = Runnable {
        layout.mainConstraintLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    private fun setupPieChart(response: MemberReportResponse) {
        layout.pieChart.visibility = View.VISIBLE
        layout.pieChart.setOnChartValueSelectedListener(this@MemberReportFragment)
        layout.pieChart.description.isEnabled = false
        layout.pieChart.setTransparentCircleAlpha(0)
        layout.pieChart.animateXY(500, 500)
        layout.pieChart.isRotationEnabled = false
        layout.pieChart.legend.isEnabled = false
        layout.pieChart.setDrawEntryLabels(false)
        layout.pieChart.holeRadius = 55f
        layout.pieChart.setTransparentCircleRadius(65f)
        // highlightValues replaces any earlier highlight, so when two calls run, the last one
        // decides both the highlighted slice and the centre text.
        fun highlightSlice(xIndex: Float, center: String, percent: Double) {
            val y = Highlight(xIndex, 0, -1)
            layout.pieChart.highlightValues(arrayOf(y))
            updatePieCenter(center, percent)
        }

        var hostColors = intArrayOf(
            ContextCompat.getColor(mContext!!, R.color.strong_arctic_blue),
            ContextCompat.getColor(mContext!!, R.color.orange)
        )

        // With no data the centre is "updated" with 0.0, which updatePieCenter ignores. The centre
        // texts are hidden and touch is turned off, so no slice can be picked.
        if (response.header.totalBusinessPercentage == 0.0 && response.header.totalUnCategorisedPercentage == 0.0) {
            hasReportData = false
            highlightSlice(1f, "Unclassified".uppercase(), 0.0)
            // Without data both slices are drawn equally in gray
            response.header.totalBusinessPercentage = 50.0
            response.header.totalUnCategorisedPercentage = 50.0
            hostColors = intArrayOf(
                ContextCompat.getColor(mContext!!, R.color.lighter_gray),
                ContextCompat.getColor(mContext!!, R.color.dark_gray)
            )
            layout.txtPieCenterDescription.visibility = View.GONE
            layout.txtPieCenterPercentage.visibility = View.GONE
            layout.pieChart.setTouchEnabled(false)
        } else {
            hasReportData = true
            layout.txtPieCenterDescription.visibility = View.VISIBLE
            layout.txtPieCenterPercentage.visibility = View.VISIBLE
            // With both percentages positive, for example 70 business and 30 unclassified, slice 1
            // is highlighted last, and the centre ends on UNCLASSIFIED with 30. A zero share is
            // never highlighted.
            if (response.header.totalBusinessPercentage > 0.0) {
                highlightSlice(
                    0f,
                    "Business".uppercase(),
                    response.header.totalBusinessPercentage
                )
            }
            if (response.header.totalUnCategorisedPercentage > 0.0) {
                highlightSlice(
                    1f,
                    "Unclassified".uppercase(),
                    response.header.totalUnCategorisedPercentage
                )
            }
            layout.pieChart.setTouchEnabled(true)
        }

        val entries: MutableList<PieEntry> = ArrayList()
        // Entry order fixes slice 0 as business and slice 1 as unclassified, which onValueSelected
        // and the colour array rely on.
        entries.add(PieEntry(response.header.totalBusinessPercentage.toFloat(), ""))
        entries.add(PieEntry(response.header.totalUnCategorisedPercentage.toFloat(), ""))
        val dataSet = PieDataSet(entries, "")
        dataSet.setColors(*hostColors)
        dataSet.sliceSpace = 0.0f
        // Slice values are drawn transparent, so only the centre texts show numbers.
        dataSet.valueTextColor = Color.TRANSPARENT
        dataSet.valueTextSize = 15.0f
        val data = PieData(dataSet)
        layout.pieChart.data = data
        layout.pieChart.invalidate()
        // Turns the chart by half a degree per unclassified percent, for example 30% → 54° and the
        // no-data 50/50 case → 90°.
        layout.pieChart.rotation = 180 * (response.header.totalUnCategorisedPercentage.toFloat() / 100)
    }

    private fun updatePieCenter(title: String, percentage: Double) {
        // A zero share leaves the previous title, percentage and colour in place.
        if (percentage == 0.0) return
        layout.txtPieCenterDescription.text = title
        layout.txtPieCenterPercentage.text = "${NumberUtils.round(percentage, 1)}%"
        // Matches the upper-cased titles the callers pass; any other title keeps the current
        // colour.
        when (title) {
            "BUSINESS" -> layout.txtPieCenterPercentage.setTextColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.strong_arctic_blue
                )
            )
            "UNCLASSIFIED" -> layout.txtPieCenterPercentage.setTextColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.orange
                )
            )
        }
    }

    companion object {
        /**
         * Creates the fragment without arguments; "member" and "month" have to be set before
         * onCreateView, or nothing is loaded.
         */
        fun newInstance() = MemberReportFragment()
    }
}
