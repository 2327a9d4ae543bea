/*
 * Logs each connectivity broadcast and otherwise keeps no state. Every answer here is read fresh
 * through the top-level NetworkUtils at the moment it is asked.
 */
package com.solvinia.pathmile.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import timber.log.Timber

/**
 * Registered by App for CONNECTIVITY_CHANGE. The offline checks all over the app go through its
 * companion, which reads the live network state through NetworkUtils.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("Connectivity changed, connected: %s", NetworkUtils.isConnected())
    }

    companion object {

        @JvmStatic
        fun isConnected(): Boolean {
            return NetworkUtils.isConnected()
        }

        /**
         * The property's default JVM getter would be isConnected(), clashing with the function
         * above, so Java sees it as getConnected().
         */
        @get:JvmName("getConnected")
        val isConnected: Boolean
            get() = NetworkUtils.isConnected()

        @JvmStatic
        fun isOnline(): Boolean {
            return NetworkUtils.isConnected()
        }
    }

    /**
     * The same checks under the receiver's name; they hand on to the top-level NetworkUtils.
     */
    object NetworkUtils {

        @JvmStatic
        fun isConnected(): Boolean {
            // Fully qualified because, inside this nested object, the bare name NetworkUtils would
            // mean the object itself and the call would recurse forever.
            return com.solvinia.pathmile.receivers.NetworkUtils.isConnected()
        }

        @get:JvmName("getConnected")
        val isConnected: Boolean
            get() = com.solvinia.pathmile.receivers.NetworkUtils.isConnected()

        @JvmStatic
        fun isNetworkAvailable(): Boolean {
            return com.solvinia.pathmile.receivers.NetworkUtils.isNetworkAvailable()
        }
    }
}
