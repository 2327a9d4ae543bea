/*
 * Carries one activity reading as a Parcelable. The Parcel constructor must read int, int, long in
 * the same order that writeToParcel writes them, and the CREATOR field lets Android rebuild
 * instances.
 */
package com.solvinia.pathmile.location.activityRecognition

import android.os.Parcel
import android.os.Parcelable

/**
 * type is mutable and takes part in equals and hashCode.
 */
data class ActivityEvent(var type: Int, val confidence: Int, val time: Long) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(confidence)
        parcel.writeLong(time)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return (this === other ||
                (other is ActivityEvent && type == other.type && confidence == other.confidence && time == other.time))
    }

    override fun hashCode(): Int {
        var result = type
        result *= 31
        result += confidence
        // For example, type 1, confidence 2 and time 3 give (1*31+2)*31+3 = 1026.
        result = 31 * result + time.hashCode()
        return result
    }

    override fun toString(): String {
        return "Activity(type=$type, confidence=$confidence, time=$time)"
    }

    class ActivityEventCreator internal constructor() : Parcelable.Creator<ActivityEvent> {

        override fun createFromParcel(parcel: Parcel): ActivityEvent {
            return ActivityEvent(parcel)
        }

        override fun newArray(size: Int): Array<ActivityEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ActivityEvent.ActivityEventCreator()
    }
}
