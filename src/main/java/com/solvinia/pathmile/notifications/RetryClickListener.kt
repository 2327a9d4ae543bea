/*
 * Handles taps on the retry button in the notifications screen's offline layout. Each tap shows
 * the progress bar, disables the button and then reads the connectivity flag once. If the device
 * is still offline, the bar is hidden and the button re-enabled after 3000 ms. If it is online,
 * the offline layout is hidden and the settings rows and captions are shown again.
 */
package com.solvinia.pathmile.notifications

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.receivers.ConnectivityReceiver

/**
 * All view lookups go through the fragment's root view; the button is passed separately so its
 * enabled state can be toggled.
 */
class RetryClickListener(
    private val rootView: View,
    private val retryButton: Button
) : View.OnClickListener {

    override fun onClick(v: View) {
        rootView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
        retryButton.isEnabled = false

        if (!ConnectivityReceiver.isConnected) {
            // The delay only restores the button and does not check connectivity again, so the
            // user must tap once more.
            Handler(Looper.getMainLooper()).postDelayed({
                rootView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                retryButton.isEnabled = true
            }, 3000)
        } else {
            // Reverses the hiding done in NotificationsFragment.onCreateView; the switches were
            // already bound there, so nothing is reloaded.
            rootView.findViewById<View>(ViewIds.noInternetLayout).visibility = View.GONE
            rootView.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
            rootView.findViewById<View>(ViewIds.driveCompletedRow).visibility = View.VISIBLE
            rootView.findViewById<TextView>(ViewIds.driveCompletedTxt).visibility = View.VISIBLE
            rootView.findViewById<View>(ViewIds.weeklyReportRow).visibility = View.VISIBLE
            rootView.findViewById<TextView>(ViewIds.reportTxt).visibility = View.VISIBLE
            rootView.findViewById<View>(ViewIds.monthlyReportRow).visibility = View.VISIBLE
            rootView.findViewById<TextView>(ViewIds.textViewMileage).visibility = View.VISIBLE
            rootView.findViewById<TextView>(ViewIds.includePersonalDrivesTxt).visibility = View.VISIBLE
            rootView.findViewById<TextView>(ViewIds.textNotifications).visibility = View.VISIBLE
        }
    }
}
