/*
 * Reports whether any network is connected, through the application context held by App;
 * isNetworkAvailable gives the same answer.
 */
package com.solvinia.pathmile.receivers

import android.content.Context
import android.net.ConnectivityManager

import com.solvinia.pathmile.App

/**
 * Answers whether the device has a connected network right now. The state is read from the
 * application's ConnectivityManager on every call, never cached.
 */
object NetworkUtils {

    @JvmStatic
    fun isConnected(): Boolean {
        val connectivityManager =
            App.getInstance().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, and that case returns false before
        // isConnected is read.
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        return isConnected()
    }
}
