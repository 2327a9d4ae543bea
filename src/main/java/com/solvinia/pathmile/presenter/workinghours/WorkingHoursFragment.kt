/*
 * Shows and edits the user's working hours: a switch turns working hours on or off, and a list of
 * days below it is filled by WorkingHoursAdapter. Injection in onAttach fills the three DAO and
 * repository fields before onCreateView uses them. onCreateView reads the UserSettings from the
 * arguments and resets the entries off the main thread, then sets up the header, list and switch
 * on the UI thread. Each switch toggle saves the flag locally and in preferences, then sends it to
 * the server. onPause drops pending requests and pushes the stored working hours to the server.
 */
package com.solvinia.pathmile.presenter.workinghours

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.dao2.MarkNewChangesDao
import com.solvinia.pathmile.dao2.UserSettingsDao
import com.solvinia.pathmile.network.interfaces.IWorkingHoursRepository
import com.solvinia.pathmile.network.requestBody.HasWorkingHour
import com.solvinia.pathmile.network.requestBody.UpdateWorkingHourRequest
import com.solvinia.pathmile.network.response.MessageResponse
import com.solvinia.pathmile.network.response.init.UserSettings
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.util.AppPreferences
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.HttpException
import timber.log.Timber

class WorkingHoursFragment : Fragment() {

    /**
     * Set by appComponent.inject in onAttach, so it must not be read earlier.
     */
    @Inject
    lateinit var userSettingsRepository: UserSettingsDao
    @Inject
    lateinit var workingHoursRepository: IWorkingHoursRepository
    @Inject
    lateinit var markNewChangesRepository: MarkNewChangesDao

    /**
     * Holds the server calls started by switch toggles so onPause can cancel them.
     */
    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity!!.application as App).appComponent.inject(this)
    }

    companion object {
        /**
         * The given string is stored in the arguments under the key "item".
         */
        fun newInstance(item: String): WorkingHoursFragment {
            val frag = WorkingHoursFragment()
            val bundle = Bundle()
            bundle.putString("item", item)
            frag.arguments = bundle
            return frag
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_working_hours, container, false)

        // Connectivity is checked only once, at creation. Setup below still runs while offline, so
        // the list and switch are already built when RetryClickListener later reveals them.
        if (!ConnectivityReceiver.isConnected()) {

            // show the no-internet layout and hide the working hours views
            view.findViewById<View>(ViewIds.noInternetLayout).visibility = View.VISIBLE
            view.findViewById<View>(ViewIds.workingTopLine).visibility = View.GONE
            view.findViewById<View>(ViewIds.workingHours).visibility = View.GONE
            view.findViewById<TextView>(ViewIds.txtDescription).visibility = View.GONE
            view.findViewById<RelativeLayout>(ViewIds.relativeLayoutDays).visibility = View.GONE

            val btnRetry = view.findViewById<View>(ViewIds.noInternetLayout).findViewById<Button>(R.id.btnRetry)

            btnRetry.setOnClickListener(RetryClickListener(view, btnRetry))
        }

        view.findViewById<View>(ViewIds.appBar).findViewById<TextView>(R.id.txtAppBarTitle).text = "Work Hours"

        val imgBack = view.findViewById<View>(ViewIds.appBar).findViewById<ImageView>(R.id.imgBack)

        imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The back arrow pops the top back-stack entry instead of finishing the activity.
                activity!!.supportFragmentManager.popBackStack()
            }
        })

        // The arguments must hold a UserSettings under "user-settings", or the cast throws. Views
        // are touched only inside uiThread.
        doAsync {
            val userSettings = arguments!!.getParcelable<Parcelable>("user-settings") as UserSettings

            // Each entry starts collapsed, so no day opens expanded when the screen appears.
            userSettings.workingHour.forEach { workingHour ->
                workingHour.expanded = false
            }

            uiThread {
                view.findViewById<View>(ViewIds.workingHours).findViewById<ImageView>(R.id.icon).setImageDrawable(
                        ContextCompat.getDrawable(context!!,
                                R.drawable.ic_date_and_time
                        )
                )

                val title = view.findViewById<View>(ViewIds.workingHours).findViewById<TextView>(R.id.txtTitle)
                title.text = "Working Hours"

                // The list is shown only while working hours are on. For example, if
                // hasWorkingHour is false, the list is GONE.
                applyVisibility(
                        userSettings.hasWorkingHour,
                        view.findViewById<RecyclerView>(ViewIds.rcvWorkingHours)
                )

                view.findViewById<RecyclerView>(ViewIds.rcvWorkingHours)
                        .layoutManager = LinearLayoutManager(context)
                // The adapter receives the same workingHour list the loop above just reset, along
                // with the DAOs it uses to save edits.
                view.findViewById<RecyclerView>(ViewIds.rcvWorkingHours)
                        .adapter =
                        WorkingHoursAdapter(
                                context!!,
                                userSettings.workingHour,
                                userSettingsRepository, view.findViewById(ViewIds.rcvWorkingHours),
                                markNewChangesRepository
                        )

                val switchBtn =
                        view.findViewById<View>(ViewIds.workingHours).findViewById<SwitchCompat>(R.id.switchBtn)

                // The checked state is set before the listener is attached, so restoring it does
                // not write settings or call the server.
                switchBtn.isChecked = userSettings.hasWorkingHour

                // Each toggle writes the flag to the DAO on a worker thread, updates the list at
                // once, stores the preference and then notifies the server.
                switchBtn.setOnCheckedChangeListener { buttonView, isChecked ->
                    doAsync {
                        userSettingsRepository.setTrackingEnabled(isChecked)
                    }

                    applyVisibility(isChecked, view.findViewById<RecyclerView>(ViewIds.rcvWorkingHours))

                    AppPreferences.setHasWorkingHour(isChecked)

                    // Success is only logged and HTTP failures are only recorded; the switch is
                    // not reverted on error.
                    disposables.add(
                            workingHoursRepository.hasWorkingHours(HasWorkingHour(isChecked))
                                    .subscribe(
                                            LogMessageConsumer,
                                            HttpErrorConsumer
                                    )
                    )
                }
            }
        }

        return view
    }

    override fun onPause() {
        super.onPause()
        // Clearing (not disposing) keeps this CompositeDisposable usable, so later add() calls
        // from the switch listener still subscribe. Working
        // hours are then pushed on a background thread, whatever this screen changed.
        disposables.clear()
        // Runs on a worker thread and sends whatever working hours the DAO currently holds,
        // including edits saved through the adapter.
        doAsync {
            workingHoursRepository.update(
                    UpdateWorkingHourRequest(
                            userSettingsRepository.getWorkingHours()
                    )
            )
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden list takes up no space.
     */
    private fun applyVisibility(hasWorkingHour: Boolean, view: View) {
        if (hasWorkingHour) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only swaps layouts and loads no data, which works because onCreateView has already filled
     * the hidden views.
     */
    private class RetryClickListener(private val view: View, private val btnRetry: Button) :
            View.OnClickListener {

        override fun onClick(p0: View?) {

            //show progressbar
            view.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE

            // disable retry button while processing a request
            btnRetry.isEnabled = false

            // Connectivity is checked again at click time. If still offline, the spinner stays for
            // 3000 ms and the button is then re-enabled, which stops rapid repeat taps.
            if (!ConnectivityReceiver.isConnected()) {
                Handler(Looper.getMainLooper()).postDelayed({ //hide progressbar
                    view.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE

                    // enable retry button after the request has been processed
                    btnRetry.isEnabled = true
                }, 3000)
            } else {
                // hide the no-internet layout
                view.findViewById<View>(ViewIds.noInternetLayout).visibility = View.GONE

                //hide progressbar
                view.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE

                // show the working hours views
                view.findViewById<View>(ViewIds.workingTopLine).visibility = View.VISIBLE
                view.findViewById<View>(ViewIds.workingHours).visibility = View.VISIBLE
                view.findViewById<TextView>(ViewIds.txtDescription).visibility = View.VISIBLE
                view.findViewById<RelativeLayout>(ViewIds.relativeLayoutDays).visibility = View.VISIBLE

            }
        }
    }

    /**
     * Logs the server's message. The non-null assertion throws if the response is null.
     */
    private object LogMessageConsumer : Consumer<MessageResponse> {
        override fun accept(t: MessageResponse?) {
            Timber.d(t!!.message)
        }
    }

    /**
     * Handling the error here keeps RxJava from raising an unhandled-error exception. Only
     * HttpException is reported to Crashlytics; other errors are dropped.
     */
    private object HttpErrorConsumer : Consumer<Throwable?> {
        override fun accept(t: Throwable?) {
            if (t is HttpException) {
                FirebaseCrashlytics.getInstance().recordException(t)
            }
        }
    }
}
