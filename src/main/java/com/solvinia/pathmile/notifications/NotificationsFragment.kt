/*
 * Shows the notification settings screen: up to four switches whose states come from the stored
 * user settings and whose changes are saved both locally and to the server. Dependencies are
 * injected in onAttach. onCreateView then inflates the layout, loads the settings and company on a
 * background thread, and binds the switches on the UI thread. Every switch writes into the one
 * shared Notifications object, so each save sends all flags together. When offline at creation,
 * the rows are hidden behind a retry layout handled by RetryClickListener.
 */
package com.solvinia.pathmile.notifications

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.dao2.CompanyDao
import com.solvinia.pathmile.dao2.UserSettingsDao
import com.solvinia.pathmile.extensions.enqueueSafely
import com.solvinia.pathmile.extensions.gone
import com.solvinia.pathmile.extensions.visible
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.response.company.Company
import com.solvinia.pathmile.network.response.init.UserSettings
import com.solvinia.pathmile.network.response.notifications.Notifications
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import javax.inject.Inject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class NotificationsFragment : Fragment() {

    /**
     * These three fields are set by the injection in onAttach; reading any of them before then
     * throws.
     */
    @Inject
    lateinit var userSettingsRepository: UserSettingsDao

    @Inject
    lateinit var service: PathMileService

    @Inject
    lateinit var companyRepository: CompanyDao

    /**
     * Assigned on the background thread in onCreateView and read by bindViews, so bindViews must
     * only run after that load finishes, which the uiThread block ensures.
     */
    private lateinit var userSettings: UserSettings
    /**
     * Null means the user has no company, which is the only case where the personal-drives switch
     * is shown.
     */
    private var company: Company? = null

    companion object {
        /**
         * Stores item in the arguments Bundle under the key "item", which the framework keeps
         * across fragment re-creation.
         */
        fun create(item: String): NotificationsFragment? {
            val fragment = NotificationsFragment()
            val args = Bundle()
            args.putString("item", item)
            fragment.arguments = args
            return fragment
        }
    }

    // When offline, warns the user and reverts the switch; returns whether the change may be saved.
    private fun applyToggleResult(toggle: SwitchCompat, isChecked: Boolean): Boolean {
        return if (!ConnectivityReceiver.isConnected) {
            Toast.makeText(this@NotificationsFragment.context, getString(R.string.no_internet_connection_description), Toast.LENGTH_SHORT).show()
            toggle.isChecked = !isChecked
            false
        } else {
            true
        }
    }

    /**
     * Injection runs here, before onCreateView, so the repositories and service are ready when the
     * view is built.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity!!.application as App).appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_notifications, container, false)

        // Connectivity is checked only once, at view creation; the settings are still loaded and
        // bound below either way, since they come from the DAOs rather than the network.
        if (!ConnectivityReceiver.isConnected) {
            view.findViewById<View>(ViewIds.noInternetLayout).visibility = View.VISIBLE
            view.findViewById<View>(ViewIds.driveCompletedRow).visibility = View.GONE
            view.findViewById<TextView>(ViewIds.driveCompletedTxt).visibility = View.GONE
            view.findViewById<View>(ViewIds.weeklyReportRow).visibility = View.GONE
            view.findViewById<TextView>(ViewIds.reportTxt).visibility = View.GONE
            view.findViewById<View>(ViewIds.monthlyReportRow).visibility = View.GONE
            view.findViewById<TextView>(ViewIds.textViewMileage).visibility = View.GONE
            view.findViewById<TextView>(ViewIds.includePersonalDrivesTxt).visibility = View.GONE
            view.findViewById<TextView>(ViewIds.textNotifications).visibility = View.GONE

            // RetryClickListener reverses exactly these visibility changes, so the two lists must
            // stay in step.
            val btnRetry : Button = view.findViewById<View>(ViewIds.noInternetLayout).findViewById(R.id.btnRetry)
            btnRetry.setOnClickListener (RetryClickListener(view, btnRetry))
        }

        (view.findViewById<View>(ViewIds.appBar).findViewById(R.id.txtAppBarTitle) as TextView).text = "Notifications"
        // Back pops the top transaction from the activity's fragment back stack.
        view.findViewById<View>(ViewIds.appBar).findViewById<ImageView>(R.id.imgBack).setOnClickListener { activity!!.supportFragmentManager.popBackStack() }

        // The reads happen off the main thread; bindViews is posted back to the UI thread because
        // it touches views.
        doAsync {
            userSettings = userSettingsRepository.get()
            company = companyRepository.get()
            uiThread {
                bindViews(view)
            }
        }

        return view
    }

    private fun bindViews(view: View) {
        val notifications = userSettings.notifications

        // Drive completed
        val driveCompletedSwitch: SwitchCompat = view.findViewById<View>(ViewIds.driveCompletedRow).findViewById(R.id.switchBtn)
        // Setting isChecked before attaching the listener keeps the initial state from triggering
        // a save.
        driveCompletedSwitch.isChecked = userSettings.notifications.driveCompleted
        driveCompletedSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (applyToggleResult(driveCompletedSwitch, isChecked)) {
                // Mutates the shared object, so the save below also carries the current values of
                // the other switches.
                notifications.driveCompleted = isChecked
                updateNotifications(notifications)
            }
        }

        // Weekly report
        (view.findViewById<View>(ViewIds.weeklyReportRow).findViewById(R.id.txtTitle) as TextView).text = "Weekly Email Report"
        val weeklyBottomLine = view.findViewById<View>(ViewIds.weeklyReportRow).findViewById<View>(R.id.bottomLineWithPadding)
        // The weekly row shows its padded bottom divider, while its full bottom line and the
        // monthly row's top line are hidden, leaving one inset divider between the two rows.
        weeklyBottomLine.visible()
        view.findViewById<View>(ViewIds.weeklyReportRow).findViewById<View>(R.id.bottomLine).gone()
        view.findViewById<View>(ViewIds.monthlyReportRow).findViewById<View>(R.id.topLine).gone()

        val weeklySwitch: SwitchCompat = view.findViewById<View>(ViewIds.weeklyReportRow).findViewById(R.id.switchBtn)
        weeklySwitch.isChecked = userSettings.notifications.weeklyEmailReport
        weeklySwitch.setOnCheckedChangeListener { _, isChecked ->
            if (applyToggleResult(weeklySwitch, isChecked)) {
                notifications.weeklyEmailReport = isChecked
                updateNotifications(notifications)
            }
        }

        // Monthly report
        (view.findViewById<View>(ViewIds.monthlyReportRow).findViewById(R.id.txtTitle) as TextView).text = "Monthly Email Report"
        val monthlySwitch: SwitchCompat = view.findViewById<View>(ViewIds.monthlyReportRow).findViewById(R.id.switchBtn)
        monthlySwitch.isChecked = userSettings.notifications.monthlyEmailReport
        monthlySwitch.setOnCheckedChangeListener { _, isChecked ->
            if (applyToggleResult(monthlySwitch, isChecked)) {
                notifications.monthlyEmailReport = isChecked
                updateNotifications(notifications)
            }
        }

        // Include personal drives (only for company-less user)
        if (company == null) {
            // Both the row and its caption become visible only here, so a user with a company
            // never sees or changes includePersonalDrives.
            view.findViewById<View>(ViewIds.includePersonalDrivesRow).visible()
            view.findViewById<TextView>(ViewIds.includePersonalDrivesTxt).visible()
            (view.findViewById<View>(ViewIds.includePersonalDrivesRow).findViewById(R.id.txtTitle) as TextView).text = "Include Personal Drives"
            val includePersonalSwitch: SwitchCompat = view.findViewById<View>(ViewIds.includePersonalDrivesRow).findViewById(R.id.switchBtn)
            includePersonalSwitch.isChecked = userSettings.notifications.includePersonalDrives
            includePersonalSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (applyToggleResult(includePersonalSwitch, isChecked)) {
                    notifications.includePersonalDrives = isChecked
                    updateNotifications(notifications)
                }
            }
        }
    }

    private fun updateNotifications(notifications: Notifications) {
        // The local write runs on a background thread and the server request is enqueued
        // separately with empty callbacks, so neither waits for the other and the local value is
        // kept whatever the request's outcome.
        doAsync {
            userSettingsRepository.updateNotifications(notifications)
        }
        service.updateNotification(notifications).enqueueSafely({}, {})
    }
}
