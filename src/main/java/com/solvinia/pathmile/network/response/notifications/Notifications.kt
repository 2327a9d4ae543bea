/*
 * Holds four notification toggles, mapped from JSON keys by Gson, and makes them Parcelable so
 * they can be passed between Android components.
 */
package com.solvinia.pathmile.network.response.notifications

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Notifications(
    @SerializedName("drive_completed")
    @Expose
    var driveCompleted: Boolean,
    @SerializedName("weekly_email_report")
    @Expose
    var weeklyEmailReport: Boolean,
    @SerializedName("monthly_email_report")
    @Expose
    var monthlyEmailReport: Boolean,
    @SerializedName("include_personal_drives")
    @Expose
    var includePersonalDrives: Boolean = false
) : Parcelable {
    /**
     * Rebuilds an instance by reading four values in exactly the order writeToParcel writes them,
     * so reordering either side would swap toggles.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as Boolean
    ) {
    }

    /**
     * Writes each toggle as a tagged value in field order, which the parcel constructor then reads
     * back by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(driveCompleted)
        parcel.writeValue(weeklyEmailReport)
        parcel.writeValue(monthlyEmailReport)
        parcel.writeValue(includePersonalDrives)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework can find it when unparcelling Notifications and
     * arrays of them.
     */
    companion object CREATOR : Parcelable.Creator<Notifications> {
        override fun createFromParcel(parcel: Parcel): Notifications {
            return Notifications(parcel)
        }

        override fun newArray(size: Int): Array<Notifications?> {
            return arrayOfNulls(size)
        }
    }
}
