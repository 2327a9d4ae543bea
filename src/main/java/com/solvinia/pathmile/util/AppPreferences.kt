/*
 * Keeps the app's settings and session values in one SharedPreferences instance obtained from the
 * application object, and exposes each key as a property or a setter. Every write opens an editor,
 * puts one value and calls apply, so the new value is visible in memory at once while the disk
 * write happens in the background. Getters fall back to a fixed default when a key was never
 * written. The plain functions near the end and the nested Companion object only forward to the
 * properties, giving other call names and static entry points for Java.
 */
package com.solvinia.pathmile.util

import android.content.SharedPreferences

import com.solvinia.pathmile.App
import com.solvinia.pathmile.extensions.DefaultMapTiles

object AppPreferences {

    /**
     * Read when the object is first touched, so App.getInstance() must already return the running
     * application by then.
     */
    private val preferences: SharedPreferences =
        App.getInstance().sharedPreferences

    /**
     * Returns an empty string until a token is written, because getString hands back the given
     * non-null default for a missing key.
     */
    var deviceToken: String
        get() = preferences.getString("device-token", "")!!
        set(token) {
            val editor = preferences.edit()
            editor.putString("device-token", token)
            editor.apply()
        }


    var token: String
        get() = preferences.getString("token", "")!!
        set(token) {
            val editor = preferences.edit()
            editor.putString("token", token)
            editor.apply()
        }
    /**
     * Nullable: reads null until set, and writing null removes the key, which SharedPreferences
     * documents as equal to remove.
     */
    var locationIqKey: String?
        get() = preferences.getString("LOCATION_IQ_KEY", null)
        set(token) {
            val editor = preferences.edit()
            editor.putString("LOCATION_IQ_KEY", token)
            editor.apply()
        }

    /**
     * Falls back to "mile" both when the key is missing and when getString returns null.
     */
    var metric: String
        get() = preferences.getString("metric", "mile") ?: "mile"
        set(metric) {
            val editor = preferences.edit()
            editor.putString("metric", metric)
            editor.apply()
        }

    fun setDriveLimit(limit: Int) {
        val editor = preferences.edit()
        editor.putInt("drive-limit", limit)
        editor.apply()
    }

    fun setPrimaryVehicle(primaryVehicle: Int) {
        val editor = preferences.edit()
        editor.putInt("primary-vehicle", primaryVehicle)
        editor.apply()
    }


    /**
     * Returns 3 when no role has been stored.
     */
    var loggedUserRole: Int
        get() = preferences.getInt("logged-user-role", 3)
        set(role) {
            val editor = preferences.edit()
            editor.putInt("logged-user-role", role)
            editor.apply()
        }

    var isDriving: Boolean
        get() = preferences.getBoolean("is-driving", false)
        set(driving) {
            val editor = preferences.edit()
            editor.putBoolean("is-driving", driving)
            editor.apply()
        }

    var appVersion: String
        get() = preferences.getString("app-version", "")!!
        set(version) {
            val editor = preferences.edit()
            editor.putString("app-version", version)
            editor.apply()
        }

    /**
     * Stored as a string set, so duplicates collapse and order is not kept: writing ["a", "a",
     * "b"] reads back as two entries in any order.
     */
    var privacyAndSecurityEmails: List<String>
        get() {
            val set = preferences.getStringSet("privacy-and-security", null)
            // Copies into a new list so callers never change the set that SharedPreferences
            // returned, and gives an empty list when the key is absent.
            return set?.toMutableList() ?: ArrayList()
        }
        set(emails) {
            val set = HashSet<String>()
            set.addAll(emails)
            val editor = preferences.edit()
            editor.putStringSet("privacy-and-security", set)
            editor.apply()
        }

    fun setHasWorkingHour(hasWorkingHour: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean("has-working-hour", hasWorkingHour)
        editor.apply()
    }

    var isOwner: Boolean
        get() = preferences.getBoolean("is-owner", false)
        set(isOwner) {
            val editor = preferences.edit()
            editor.putBoolean("is-owner", isOwner)
            editor.apply()
        }

    var isResumeDrive: Boolean
        get() = preferences.getBoolean("resume-drive", false)
        set(hasWorkingHour) {
            val editor = preferences.edit()
            editor.putBoolean("resume-drive", hasWorkingHour)
            editor.apply()
        }

    var isSkipDrive: Boolean
        get() = preferences.getBoolean("skip-drive", false)
        set(hasWorkingHour) {
            val editor = preferences.edit()
            editor.putBoolean("skip-drive", hasWorkingHour)
            editor.apply()
        }

    /**
     * Reads 0 until a value is written.
     */
    var resumeDriveTime: Long
        get() = preferences.getLong("resume-drive-time", 0)
        set(resumeTime) {
            val editor = preferences.edit()
            editor.putLong("resume-drive-time", resumeTime)
            editor.apply()
        }

    var subscriptionPlansUrl: String
        get() = preferences.getString("subscription-plans-url", "") ?: ""
        set(url) {
            val editor = preferences.edit()
            editor.putString("subscription-plans-url", url)
            editor.apply()
        }

    var subscriptionExpiredDescription: String
        get() = preferences.getString("subscription-expired-description", "") ?: ""
        set(url) {
            val editor = preferences.edit()
            editor.putString("subscription-expired-description", url)
            editor.apply()
        }

    var subscriptionExpiredTitle: String
        get() = preferences.getString("subscription-expired-title", "") ?: ""
        set(url) {
            val editor = preferences.edit()
            editor.putString("subscription-expired-title", url)
            editor.apply()
        }

    var isSubscribed: Boolean
        get() = preferences.getBoolean("subscribed", false)
        set(isSubscribed) {
            val editor = preferences.edit()
            editor.putBoolean("subscribed", isSubscribed)
            editor.apply()
        }

    var driveDetection: Boolean
        get() = preferences.getBoolean("drive-detection", false)
        set(isOwner) {
            val editor = preferences.edit()
            editor.putBoolean("drive-detection", isOwner)
            editor.apply()
        }

    /**
     * Defaults to the key name itself, so an unset title reads "card_limit_reached_title" rather
     * than blank text; the body below works the same way.
     */
    var cardLimitReachedTitle: String
        get() = preferences.getString("card_limit_reached_title", "card_limit_reached_title")!!
        set(value) {
            val editor = preferences.edit()
            editor.putString("card_limit_reached_title", value)
            editor.apply()
        }

    var cardLimitReachedBody: String
        get() = preferences.getString("card_limit_reached_body", "card_limit_reached_body")!!
        set(value) {
            val editor = preferences.edit()
            editor.putString("card_limit_reached_body", value)
            editor.apply()
        }

    /**
     * Saved as a set, so duplicate tile entries are dropped and list order is not preserved when
     * read back through getMapTiles.
     */
    fun setMapTiles(values: List<String>) {
        val set = HashSet<String>()
        set.addAll(values)
        val editor = preferences.edit()
        editor.putStringSet("MAP_TILES_KEY", set)
        editor.apply()
    }

    fun getMapTiles(): Array<String> {
            val set = preferences.getStringSet("MAP_TILES_KEY", null)
            // Only a missing key yields the defaults; an empty list saved with setMapTiles reads
            // back as an empty array.
            if (set != null) {
                return set.toTypedArray()
            }
            return DefaultMapTiles.defaults()
    }

    /**
     * Other names of the accessors above, as callers use them.
     */
    fun getUserRole(): Int {
        // Same value as loggedUserRole, including its default of 3.
        return loggedUserRole
    }

    /**
     * The user type is the role id; 1 is admin.
     */
    fun setUserType(type: Int) {
        // Writes the same logged-user-role key that loggedUserRole and getUserRole read.
        loggedUserRole = type
    }

    fun getPlansUrl(): String {
        return subscriptionPlansUrl
    }

    /**
     * Forwards to the isOwner property; the setters below do the same for their own properties.
     */
    fun setIsOwner(owner: Boolean) {
        isOwner = owner
    }

    fun setIsDriving(driving: Boolean) {
        isDriving = driving
    }

    fun setIsSubscribed(subscribed: Boolean) {
        isSubscribed = subscribed
    }

    fun setIsResumeDrive(resumeDrive: Boolean) {
        isResumeDrive = resumeDrive
    }

    /**
     * The driving fences are registered exactly while drive detection is on.
     */
    fun isGeofencingEnabled(): Boolean {
        // Reads the same drive-detection key that driveDetection exposes and setIsDriveDetection
        // writes.
        return driveDetection
    }

    fun setIsDriveDetection(enabled: Boolean) {
        driveDetection = enabled
    }

    /**
     * Stores the distance unit text, "mile" or "km".
     */
    fun setIsMetric(unit: String) {
        // Writes the metric key with no check, so any text passed is stored and later returned by
        // metric.
        metric = unit
    }

    /**
     * Java callers reach these through AppPreferences.Companion.
     */
    object Companion {
        @JvmStatic
        fun setSubscribed(subscribed: Boolean) {
            AppPreferences.isSubscribed = subscribed
        }

        @JvmStatic
        fun setDeviceToken(token: String) {
            AppPreferences.deviceToken = token
        }

        @JvmStatic
        fun getToken(): String {
            return AppPreferences.token
        }
    }
}
