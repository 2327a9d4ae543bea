/*
 * Wraps FirebaseAnalytics.logEvent so callers pass an event name and a string value instead of
 * building a Bundle.
 */
package com.solvinia.pathmile.util.analytics

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsLogger {

    /**
     * Logs the event with one parameter named like the event, e.g. "drive_detection" = "true".
     */
    fun logEvent(analytics: FirebaseAnalytics, event: String, value: String) {
        val bundle = Bundle()
        bundle.putString(event, value)
        analytics.logEvent(event, bundle)
    }
}
