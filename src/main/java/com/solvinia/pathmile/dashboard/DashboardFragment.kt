package com.solvinia.pathmile.dashboard

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvinia.pathmile.R
import com.solvinia.pathmile.dashboard.presenter.DashboardPresenter
import com.solvinia.pathmile.dashboard.presenter.DashboardPresenterImpl
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.invites.ui.InviteEmployeesFragment
import com.solvinia.pathmile.members.list.MembersAdapter
import com.solvinia.pathmile.model.calendar.Months
import com.solvinia.pathmile.monthlist.MonthsAdapter
import com.solvinia.pathmile.navigation.reports.memberreport.MemberReportFragment
import com.solvinia.pathmile.network.response.dashboard.DashboardResponse
import com.solvinia.pathmile.network.response.dashboard.MembersItem
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.shared.helpers.UiHelper
import com.solvinia.pathmile.util.DisplayUtils
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Team dashboard for admins and managers: the team's totals for one month and its members. A
 * member row opens that member's report for the month shown; the last row invites new members.
 */
class DashboardFragment : Fragment(), DashboardView {
    private lateinit var presenter: DashboardPresenter
    private lateinit var layout: View
    private lateinit var membersAdapter: MembersAdapter
    private lateinit var monthsAdapter: MonthsAdapter
    private var mContext: Context? = null
    // The month the totals and members are shown for; set when the month list arrives.
    private var selectedMonth: Months? = null
    // Where the team's reports are sent; empty until showUserEmail runs.
    private var userEmail = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layout = inflater.inflate(R.layout.fragment_dashboard, container, false)
        presenter = DashboardPresenterImpl(this)

        monthsAdapter = MonthsAdapter(mContext!!, arrayListOf()) { month ->
            layout.findViewById<TextView>(R.id.txtAppBarTitle).text = month.monthName
            selectedMonth = month
            toggleMonthPicker()
            presenter.loadDashboard(month.date)
        }
        val rcvMonths = layout.findViewById<RecyclerView>(R.id.rcvMonths)
        rcvMonths.layoutManager = LinearLayoutManager(mContext)
        rcvMonths.adapter = monthsAdapter

        membersAdapter = MembersAdapter(mContext!!, arrayListOf()) { member ->
            openMember(member)
        }
        val rcvMembers = layout.findViewById<RecyclerView>(R.id.rcvMembers)
        rcvMembers.layoutManager = LinearLayoutManager(mContext)
        rcvMembers.adapter = membersAdapter

        layout.findViewById<View>(R.id.linearMonthPicker).setOnClickListener {
            toggleMonthPicker()
        }
        layout.findViewById<ImageView>(R.id.imgGetReport).setOnClickListener {
            // Offline, only a toast is shown and no dialog opens.
            if (!ConnectivityReceiver.isConnected()) {
                Toast.makeText(mContext, R.string.no_internet_connection_title, Toast.LENGTH_SHORT).show()
            } else {
                showSendReportsDialog()
            }
        }

        if (!ConnectivityReceiver.isConnected()) {
            val noInternetLayout = layout.findViewById<View>(R.id.noInternetLayout)
            setVisible(noInternetLayout)
            val btnRetry = noInternetLayout.findViewById<Button>(R.id.btnRetry)
            btnRetry.setOnClickListener {
                val progressBar = layout.findViewById<ProgressBar>(R.id.progressBar)
                setVisible(progressBar)
                // Disabled while checking so repeated taps don't stack delayed callbacks.
                btnRetry.isEnabled = false
                if (!ConnectivityReceiver.isConnected()) {
                    // Still offline: let the user retry again after a short delay
                    Handler(Looper.getMainLooper()).postDelayed({
                        setGone(progressBar)
                        btnRetry.isEnabled = true
                    }, 3000L)
                } else {
                    setGone(noInternetLayout)
                    setGone(progressBar)
                    presenter.loadMonths()
                }
            }
        } else {
            // Builds the month list, then loads the dashboard of its first month.
            presenter.loadMonths()
        }
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.dispose()
    }

    override fun showDashboard(response: DashboardResponse) {
        layout.findViewById<TextView>(R.id.txtMiles).text = response.header.totalMiles.value.toString()
        layout.findViewById<TextView>(R.id.txtMilesDriven).text = response.header.totalMiles.label
        layout.findViewById<TextView>(R.id.txtDrivesNumber).text = response.header.totalDrives.value.toString()
        layout.findViewById<TextView>(R.id.txtDrives).text = response.header.totalDrives.label
        layout.findViewById<TextView>(R.id.txtPotentialSum).text = response.header.totalLogged.value
        layout.findViewById<TextView>(R.id.txtPotential).text = response.header.totalLogged.label
        membersAdapter.setMembers(response.members)
    }

    /**
     * The month list; the presenter loads the dashboard of its first month, so that month is the
     * one shown.
     */
    override fun showMonths(months: List<Months>) {
        if (months.isNotEmpty()) {
            selectedMonth = months.first()
            layout.findViewById<TextView>(R.id.txtAppBarTitle).text = months.first().monthName
        }
        // With fewer than four months the picker is sized to its rows
        if (months.size < 4) {
            val expandableMonths = layout.findViewById<ExpandableLayout>(R.id.expandableMonths)
            expandableMonths.layoutParams.height = DisplayUtils.dpToPx(48f * months.size, mContext!!)
        }
        monthsAdapter.setMonths(months)
    }

    override fun showMessage(message: String) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
    }

    override fun showUserEmail(email: String) {
        userEmail = email
    }

    override fun setLoading(loading: Boolean) {
        val progressBar = layout.findViewById<ProgressBar>(R.id.progressBar)
        if (loading) {
            setVisible(progressBar)
        } else {
            setGone(progressBar)
        }
    }

    private fun toggleMonthPicker() {
        val expandableMonths = layout.findViewById<ExpandableLayout>(R.id.expandableMonths)
        val bottomLine = layout.findViewById<View>(R.id.expandableBottomLine)
        if (expandableMonths.isExpanded) {
            expandableMonths.collapse()
            setGone(bottomLine)
        } else {
            expandableMonths.expand()
            setVisible(bottomLine)
        }
    }

    /**
     * Asks before the server emails every member's report for the month shown to the user.
     */
    private fun showSendReportsDialog() {
        val month = selectedMonth ?: return
        val alertDialog = AlertDialog.Builder(mContext, R.style.MyDialogTheme)
        alertDialog.setMessage("Send the reports of all members for ${month.monthName} to $userEmail?")
        alertDialog.setPositiveButton("Send Reports") { _, _ ->
            presenter.loadMonthlyReports(month.date)
        }
        alertDialog.setNegativeButton("Cancel") { dialog, _ ->
            dialog.cancel()
        }
        alertDialog.show()
    }

    /**
     * A member row opens the member's report for the month shown; the add-member row opens the
     * invite screen.
     */
    private fun openMember(member: MembersItem) {
        if (member.viewType == MembersItem.ADD_NEW_MEMBER) {
            UiHelper.showFragment(
                activity!!.supportFragmentManager,
                R.id.fragment_frame,
                InviteEmployeesFragment.newInstance(),
                "InviteEmployeesFragment",
                true
            )
            return
        }
        val month = selectedMonth ?: return
        val bundle = Bundle()
        bundle.putParcelable("member", member)
        bundle.putParcelable("month", month)
        val fragment: Fragment = MemberReportFragment.newInstance()
        fragment.arguments = bundle
        UiHelper.showFragment(
            activity!!.supportFragmentManager,
            R.id.fragment_frame,
            fragment,
            "MemberReportFragment",
            true
        )
    }

    companion object {
        /**
         * Puts the given string in the arguments under "item".
         */
        fun newInstance(item: String): DashboardFragment {
            val bundle = Bundle()
            bundle.putString("item", item)
            val fragment = DashboardFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
