/*
 * Shows a screen for choosing miles or kilometers as the distance unit. It marks the current
 * choice with a tick, sends a new choice to the server and also stores it locally. Dependencies
 * are injected in onAttach, and onCreateView loads the stored user settings on a background
 * thread. bindRows then draws the tick and wires the row clicks, and each click runs applyUnit,
 * which calls saveMetric. If the device is offline when the view is created, the rows are hidden
 * behind a retry panel that calls bindRows once a connection is found.
 */
package com.solvinia.pathmile.mileage.injection

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.dao2.CompanyDao
import com.solvinia.pathmile.dao2.UserSettingsDao
import com.solvinia.pathmile.extensions.subscribeSafely
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.requestBody.Metric
import com.solvinia.pathmile.network.response.MessageResponse
import com.solvinia.pathmile.network.response.init.UserSettings
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.shared.helpers.UiHelper
import com.solvinia.pathmile.util.AppPreferences
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MetricUnitsFragment : Fragment() {

    /**
     * The injected fields are filled in onAttach, so they must not be read before the fragment is
     * attached.
     */
    @Inject
    lateinit var service: PathMileService
    @Inject
    lateinit var userSettingsRepository: UserSettingsDao
    @Inject
    lateinit var companyRepository: CompanyDao

    /**
     * Stays null until the background load in onCreateView finishes. bindRows treats null like any
     * value other than "mile".
     */
    private var userSettings: UserSettings? = null
    private lateinit var layout: View
    /**
     * Holds the updateMetric subscriptions so that onDestroy can dispose any request still
     * pending.
     */
    private val disposables = CompositeDisposable()

    /**
     * Passed to subscribeSafely as the error handler. Its invoke does nothing with the Throwable,
     * so a failed update shows no message.
     */
    private object ThrowableIgnorer : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {}
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreateView, so service and both repositories are ready when the view is
        // built. The cast requires the application object to be an App.
        activity!!.application.let { (it as App).appComponent.inject(this) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layout = inflater.inflate(R.layout.fragment_metric_units, container, false)
        layout.findViewById<View>(ViewIds.appBar).findViewById<TextView>(R.id.txtAppBarTitle).text = "Metric Units"
        layout.findViewById<View>(ViewIds.appBar).findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }



        // When offline at creation, only the retry panel stays visible. The rows and their divider
        // lines are hidden, and the rows get no click listeners until bindRows runs.
        if (!ConnectivityReceiver.NetworkUtils.isConnected()) {
            layout.findViewById<View>(ViewIds.noInternetLayout).visibility = View.VISIBLE
            layout.findViewById<View>(ViewIds.topLine).visibility = View.GONE
            layout.findViewById<View>(ViewIds.mileRow).visibility = View.GONE
            layout.findViewById<View>(ViewIds.kilometersRow).visibility = View.GONE
            layout.findViewById<View>(ViewIds.bottomLine).visibility = View.GONE
            layout.findViewById<TextView>(ViewIds.txtDescription).visibility = View.GONE



            val btnRetry = layout.findViewById<View>(ViewIds.noInternetLayout).findViewById<Button>(R.id.btnRetry)
            btnRetry.setOnClickListener {
                layout.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE


                // The button stays disabled until the check resolves, so repeated taps cannot
                // queue several checks.
                btnRetry.isEnabled = false

                if (!ConnectivityReceiver.NetworkUtils.isConnected()) {
                    // If still offline, the spinner is hidden and the button re-enabled after 3000
                    // ms. The user sees a short attempt instead of an instant reset.
                    val handler = Handler()
                    handler.postDelayed(
                        {
                            layout.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                            btnRetry.isEnabled = true

                        },
                        3000
                    )
                } else {
                    layout.findViewById<View>(ViewIds.noInternetLayout).visibility = View.GONE
                    layout.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                    layout.findViewById<View>(ViewIds.topLine).visibility = View.VISIBLE
                    layout.findViewById<View>(ViewIds.mileRow).visibility = View.VISIBLE
                    layout.findViewById<View>(ViewIds.kilometersRow).visibility = View.VISIBLE
                    layout.findViewById<View>(ViewIds.bottomLine).visibility = View.VISIBLE
                    layout.findViewById<TextView>(ViewIds.txtDescription).visibility = View.VISIBLE

                    // If the background load has not finished yet, userSettings is still null and
                    // the kilometers row gets the tick.
                    bindRows(layout)
                }



            }

        }
        // The settings are read off the main thread. Rows are bound on the UI thread only when
        // connected; otherwise the retry button does the binding later.
        doAsync {
            userSettings = userSettingsRepository.get()


            uiThread {
                if (ConnectivityReceiver.NetworkUtils.isConnected()) {
                    bindRows(layout)
                }
            }
        }

        return layout
    }

    private fun bindRows(view: View) {
        // Only the exact string "mile" ticks the mile row. For example, "km", null or any other
        // value ticks kilometers.
        if (userSettings?.metric == "mile") {
            view.findViewById<View>(ViewIds.mileRow).findViewById<ImageView>(R.id.imageTick).visibility = View.VISIBLE
            view.findViewById<View>(ViewIds.kilometersRow).findViewById<ImageView>(R.id.imageTick).visibility = View.GONE

        } else {
            view.findViewById<View>(ViewIds.mileRow).findViewById<ImageView>(R.id.imageTick).visibility = View.GONE
            view.findViewById<View>(ViewIds.kilometersRow).findViewById<ImageView>(R.id.imageTick).visibility = View.VISIBLE
        }
        view.findViewById<View>(ViewIds.mileRow).setOnClickListener {
            if (ConnectivityReceiver.NetworkUtils.isConnected()) {
                // applyUnit treats 0 as miles and any other value as kilometers.
                applyUnit(0)
            } else {
                UiHelper.showSnackbar(this.view!!, "No internet connection. Please try again later.")
            }

        }

        // Only the kilometers row gets its title set here; this method does not set a title on the
        // mile row.
        view.findViewById<View>(ViewIds.kilometersRow).findViewById<TextView>(R.id.txtTitle).text = "Kilometers"
        view.findViewById<View>(ViewIds.kilometersRow).setOnClickListener {
            if (ConnectivityReceiver.NetworkUtils.isConnected()) {
                applyUnit(1)
            } else {
                UiHelper.showSnackbar(this.view!!, "No internet connection. Please try again later.")
            }
        }

        // This runs on the thread that called bindRows, the UI thread in both call paths. While a
        // company record exists, only role 1 can change the unit. The disabled rows keep their
        // listeners but do not respond to taps.
        if(companyRepository.get() != null && AppPreferences.loggedUserRole != 1) {
            view.findViewById<View>(ViewIds.mileRow).isEnabled = false
            view.findViewById<View>(ViewIds.kilometersRow).isEnabled = false
        }


    }

    /**
     * The ticks and AppPreferences change at once, before the server answers, and they stay
     * changed even if the request fails.
     */
    private fun applyUnit(unit: Int) {
        if (unit == 0) {
            view!!.findViewById<View>(ViewIds.mileRow).findViewById<ImageView>(R.id.imageTick).visibility = View.VISIBLE
            view!!.findViewById<View>(ViewIds.kilometersRow).findViewById<ImageView>(R.id.imageTick).visibility = View.GONE

            saveMetric("mile")
            AppPreferences.metric = "mile"


        } else {

            view!!.findViewById<View>(ViewIds.mileRow).findViewById<ImageView>(R.id.imageTick).visibility = View.GONE
            view!!.findViewById<View>(ViewIds.kilometersRow).findViewById<ImageView>(R.id.imageTick).visibility = View.VISIBLE


            saveMetric("km")
            AppPreferences.metric = "km"
        }
    }

    /**
     * The request and the local writes run independently; the database updates do not wait for the
     * server's reply. On success the snackbar appears only if the fragment still has a view.
     */
    private fun saveMetric(metric: String) {
            disposables.add(
                service.updateMetric(
                    Metric(metric)
                ).subscribeSafely({ _: MessageResponse ->
                    view?.let {

                        UiHelper.showSnackbar(
                            view!!.findViewById<CoordinatorLayout>(ViewIds.snackBarLayout),
                            "Changes saved successfully!"
                        )

                    }
                }, ThrowableIgnorer)
            )

        doAsync {
            val company = companyRepository.get()
            if (company != null) {
                // The company is passed both as the receiver and as the argument.
                company.changeCompanyMetric(metric, company)
            }

            userSettingsRepository.updateMetric(metric)
        }
    }

    companion object {
        /**
         * Stores the given string in the arguments under the key "item".
         */
        fun newInstance(item: String): MetricUnitsFragment {
            var fragment = MetricUnitsFragment()
            val bundle = Bundle()
            bundle.putString("item", item)
            fragment.arguments = bundle
            return fragment
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes pending requests so that their callbacks do not run after destruction,
        // and leaves the container usable.
        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
