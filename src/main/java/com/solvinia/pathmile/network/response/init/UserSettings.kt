/*
 * Holds a user's settings as Gson maps them from JSON. The class is Parcelable so it can pass
 * between Android components. writeToParcel and the Parcel constructor handle the fields in the
 * same order. The working hours travel as JSON text through WorkingHourListConverter. The nested
 * Notifications object is written by its own writeToParcel and read back by
 * Notifications.createFromParcel at the same point in the stream. Only driveDetection and
 * resumeDetectionAt are vars.
 */
package com.solvinia.pathmile.network.response.init

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.solvinia.pathmile.converters.WorkingHourListConverter
import com.solvinia.pathmile.network.response.notifications.Notifications
import com.solvinia.pathmile.network.response.workingHours.WorkingHour

data class UserSettings(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("working_hour") val workingHour: MutableList<WorkingHour>,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("metric") val metric: String,
    @SerializedName("type") val type: String? = null,
    @SerializedName("drive_detection") var driveDetection: Boolean,
    @SerializedName("resume_detection_at") var resumeDetectionAt: String? = null,
    @SerializedName("has_working_hour") val hasWorkingHour: Boolean,
    @SerializedName("notifications") val notifications: Notifications
) : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them; the working hours travel as their
     * JSON text.
     */
    constructor(source: Parcel) : this(
        id = source.readValue(Long::class.java.classLoader) as Long?,
        workingHour = WorkingHourListConverter().fromJson(source.readString()).toMutableList(),
        userId = source.readInt(),
        metric = source.readString()!!,
        type = source.readString(),
        driveDetection = source.readInt() != 0,
        resumeDetectionAt = source.readString(),
        hasWorkingHour = source.readInt() != 0,
        notifications = Notifications.createFromParcel(source)
    ) {
    }

    /**
     * The order must match the Parcel constructor. Notifications comes last, so its own fields
     * follow everything written before it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeValue(id)
            // The whole working-hour list is written as one JSON string. The constructor parses it
            // back and copies it into a mutable list.
            writeString(WorkingHourListConverter().toJson(workingHour))
            writeInt(userId)
            // metric is non-null here, and the constructor reads it back with a non-null
            // assertion.
            writeString(metric)
            writeString(type)
            // The Boolean flags are stored as 1 or 0 and read back as true for any non-zero int.
            writeInt(if (driveDetection) 1 else 0)
            writeString(resumeDetectionAt)
            writeInt(if (hasWorkingHour) 1 else 0)
            // this is the receiver of run, which is dest, so the nested object writes into the
            // same parcel.
            notifications.writeToParcel(this, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserSettings> = object : Parcelable.Creator<UserSettings> {
            override fun createFromParcel(source: Parcel): UserSettings {
                return UserSettings(source)
            }

            override fun newArray(size: Int): Array<UserSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
