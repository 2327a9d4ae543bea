/*
 * Answers whether runtime permissions are already granted, each by comparing
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED; nothing is requested here. Two of the
 * checks answer true on older Android versions without asking the system, so callers can use them
 * on any version.
 */
package com.solvinia.pathmile.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

/**
 * Runtime permission checks used by drive detection and the screens that ask for them.
 */
object PermissionChecker {

    /**
     * Only fine location is checked, so access limited to coarse location gives false.
     */
    fun hasFineLocationPermission(context: Context): Boolean {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Before Android 10 location access includes the background, so there is nothing to check.
     */
    fun hasBackgroundLocationPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true
        }
        return isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

    /**
     * Activity recognition became a runtime permission with Android 10.
     */
    fun hasActivityRecognitionPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true
        }
        return isGranted(context, Manifest.permission.ACTIVITY_RECOGNITION)
    }

    fun hasStoragePermission(context: Context): Boolean {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun isGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
