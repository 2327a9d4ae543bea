/*
 * Adds JSON Accept and Content-Type headers to every outgoing request, plus a Bearer Authorization
 * header when a token is stored. When the server answers 401, it stops and cancels sync work,
 * cancels the drive-resume alarm, resets KeyboardHelper.NumberRounder, removes geofences, clears
 * the stored token and opens LoginActivity. It then still returns the 401 response to the caller.
 */
package com.solvinia.pathmile.di.module

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.solvinia.pathmile.auth.LoginActivity
import com.solvinia.pathmile.location.geofencing.FenceRegistrar
import com.solvinia.pathmile.location.geofencing.LocationFenceManager
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.DriveResumeAlarm
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.workers.scheduling.WorkerScheduler
import okhttp3.Interceptor
import okhttp3.Response

internal class AuthInterceptor (private val preferences: SharedPreferences, private val context: Context) : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val requestBuilder = chain.request().newBuilder()
            requestBuilder.addHeader("Accept", "application/json")
            requestBuilder.addHeader("Content-Type", "application/json")

            //todo: find more secure place for api token
            val token = preferences.getString("token", "")
            // A missing or empty token sends the request with no Authorization header at all,
            // rather than a bare "Bearer " value.
            if (!token.isNullOrEmpty()) {
                requestBuilder.addHeader("Authorization", "Bearer $token")
            }

            val response = chain.proceed(requestBuilder.build())
            // This block runs on the OkHttp call thread for each 401 response. Several parallel
            // requests that all fail will each repeat the whole cleanup and each start
            // LoginActivity.
            if (response.code() == 401) {
                WorkerScheduler.SyncScheduler.stopSyncWorker()
                WorkerScheduler.SyncScheduler.cancelSyncWorker()
                DriveResumeAlarm.cancelAlarm()
                KeyboardHelper.NumberRounder.reset()

                // GeofenceStopCallback ignores its success flag, so a failed geofence removal is
                // not reported anywhere.
                LocationFenceManager(context).removeGeofences(GeofenceStopCallback)
                FenceRegistrar.unregisterFences(context)
                
                AppPreferences.token = ""
                val restartApplicationIntent: Intent = Intent(context, LoginActivity::class.java)
                // NEW_TASK lets the start work from a non-Activity context. CLEAR_TASK drops the
                // existing back stack, so Back cannot return to the signed-in screens.
                restartApplicationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(restartApplicationIntent)
            }
            // The response goes back unchanged, so the caller still sees the 401 as a failed call
            // after the cleanup.
            return response
        }
    }
