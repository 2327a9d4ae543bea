/*
 * Controls the soft keyboard, checks and prompts for runtime permissions, and forwards drive
 * detection calls to util.NumberRounder. Keyboard methods take InputMethodManager from a given
 * context or, with none at hand, from App.getInstance(). The permission prompt is tracked in
 * permissionDialog: showPermissionPrompt sets it, the dialog's dismiss listener clears it, and
 * dismissPermissionPrompt closes it from outside. The nested NumberRounder and Companion objects
 * hold @JvmStatic forwards, so Java can call them as static methods.
 */
package com.solvinia.pathmile.util

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.solvinia.pathmile.App

/**
 * Keyboard and permission helpers, and the entry points of drive detection used by the receivers
 * and the stop-drive dialog.
 */
object KeyboardHelper {

    @JvmField
    val instance: KeyboardHelper = this

    /**
     * The permission dialog currently shown, so that it can be dismissed once the permission is
     * granted.
     */
    private var permissionDialog: AlertDialog? = null

    /**
     * The view only supplies its window token, so any view attached to the window that owns the
     * keyboard will do.
     */
    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Hides the keyboard of the focused view when the context is an activity, otherwise whatever
     * keyboard is open.
     */
    fun hideKeyboard(context: Context) {
        // A non-activity context, or an activity with nothing focused, gives null here and falls
        // back to the app-wide hide below.
        val focusedView = (context as? Activity)?.currentFocus
        if (focusedView != null) {
            hideKeyboard(context, focusedView)
        } else {
            hideKeyboard()
        }
    }

    @Suppress("DEPRECATION")
    fun hideKeyboard() {
        val imm = App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard rather than hiding it, so it runs only while an
        // editor is connected. Without this check it could open a keyboard that was closed.
        if (imm.isAcceptingText) {
            imm.toggleSoftInput(0, 0)
        }
    }

    fun showKeyboard(context: Context, view: View) {
        // requestFocus returns false for a view that cannot take focus, and then no keyboard is
        // asked for.
        if (view.requestFocus()) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun showKeyboard(view: View, context: Context) {
        showKeyboard(context, view)
    }

    fun closeKeyboard(view: View) {
        hideKeyboard(view.context, view)
    }

    /**
     * The touch is not consumed, so the view still handles it after the keyboard is hidden.
     */
    fun hideKeyboardOnTouch(view: View) {
        view.setOnTouchListener { touchedView, _ ->
            hideKeyboard(touchedView.context, touchedView)
            false
        }
    }

    /**
     * Camera and storage, both needed to take and keep a profile picture.
     */
    fun hasPermissions(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 0: granted. 1: not granted and may be requested. 2: requested before and refused for good,
     * so only the app settings can grant it. Each answer 1 marks the permission as requested.
     */
    fun getAppPermissionStatus(activity: Activity, permission: String): Int {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return 0
        }
        val preferences = App.getInstance().sharedPreferences
        val requestedKey = "permission-requested-$permission"
        // shouldShowRequestPermissionRationale is false both before the first request and after a
        // refusal with don't ask again. The stored flag tells these two apart, so 2 comes only
        // after a recorded request. Example: a refused first check gives 1; once the user picks
        // don't ask again, the next check gives 2.
        if (preferences.getBoolean(requestedKey, false) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return 2
        }
        preferences.edit().putBoolean(requestedKey, true).apply()
        return 1
    }

    fun showSettingsDialog(activity: Activity, title: String, message: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("Settings") { dialog, _ ->
                dialog.dismiss()
                openAppSettings(activity)
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        // NEW_TASK lets a non-activity context such as the application start the settings screen;
        // without it, startActivity throws outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Shown after a tracking permission was refused; only one such dialog is open at a time.
     */
    fun showPermissionPrompt(context: Context) {
        if (permissionDialog != null) {
            return
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle("Permission required")
            .setMessage("Pathmile needs this permission to detect your drives automatically. You can allow it in the app settings.")
            .setPositiveButton("Settings") { _, _ -> openAppSettings(context) }
            .setNegativeButton("Not now", null)
            .create()
        // The dismiss listener clears the field however the dialog closes, whether by a button,
        // Back or dismissPermissionPrompt, so the next call can show a new one.
        dialog.setOnDismissListener { permissionDialog = null }
        permissionDialog = dialog
        dialog.show()
    }

    fun showPermissionRationale(context: Context) {
        showPermissionPrompt(context)
    }

    fun dismissPermissionPrompt() {
        // Clearing the field here as well means it is null as soon as this returns, whenever the
        // listener runs.
        permissionDialog?.dismiss()
        permissionDialog = null
    }

    /**
     * Only the prompt is closed; the permission-requested flags stored by getAppPermissionStatus
     * stay.
     */
    fun clearPermissionState() {
        dismissPermissionPrompt()
    }

    /**
     * The user ended the drive, so tracking stops; the service registers the fences again as it
     * stops.
     */
    fun onDriveStopped() {
        // The full package name is needed because, inside this object, the bare name NumberRounder
        // resolves to the nested object below.
        com.solvinia.pathmile.util.NumberRounder.stopTracking()
    }

    /**
     * Leaving the geofence set at the last stop means a drive may have begun.
     */
    fun onGeofenceExit() {
        com.solvinia.pathmile.util.NumberRounder.startTracking()
    }

    /**
     * Java callers reach startDriveDetection through KeyboardHelper.Companion.
     */
    object Companion {
        @JvmStatic
        fun startDriveDetection() {
            com.solvinia.pathmile.util.NumberRounder.startTracking()
        }
    }

    /**
     * util.NumberRounder under the name KeyboardHelper.NumberRounder.
     */
    object NumberRounder {
        /**
         * Each function here passes its arguments unchanged to the function of the same name in
         * util.NumberRounder; hideKeyboard alone goes to KeyboardHelper.
         */
        @JvmStatic
        fun round(value: Double): Double = com.solvinia.pathmile.util.NumberRounder.round(value)

        @JvmStatic
        fun round(value: Double, decimals: Int): Double = com.solvinia.pathmile.util.NumberRounder.round(value, decimals)

        @JvmStatic
        fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean =
            com.solvinia.pathmile.util.NumberRounder.isServiceRunning(context, serviceClass)

        @JvmStatic
        fun restartDriveDetection() = com.solvinia.pathmile.util.NumberRounder.restartDriveDetection()

        @JvmStatic
        fun refreshLocations() = com.solvinia.pathmile.util.NumberRounder.refreshLocations()

        @JvmStatic
        fun stopDrive() = com.solvinia.pathmile.util.NumberRounder.stopDrive()

        @JvmStatic
        fun reset() = com.solvinia.pathmile.util.NumberRounder.reset()

        @JvmStatic
        fun clear() = com.solvinia.pathmile.util.NumberRounder.clear()

        @JvmStatic
        fun enableLocationServices(context: Context, activity: Activity, requestCode: Int, onEnabled: () -> Unit) =
            com.solvinia.pathmile.util.NumberRounder.enableLocationServices(context, activity, requestCode, onEnabled)

        @JvmStatic
        fun refreshSubscription() = com.solvinia.pathmile.util.NumberRounder.refreshSubscription()

        @JvmStatic
        fun registerDeviceToken(token: String) = com.solvinia.pathmile.util.NumberRounder.registerDeviceToken(token)

        /**
         * Qualified with KeyboardHelper because the bare call would resolve to this same function
         * and call itself endlessly.
         */
        @JvmStatic
        fun hideKeyboard(context: Context, view: View) = KeyboardHelper.hideKeyboard(context, view)
    }
}
