/*
 * Holds one drive as Gson maps it from JSON, plus two local fields used by list rows. Drive is
 * Parcelable so it can pass between Android components. writeToParcel writes every field in a
 * fixed order, and the Parcel constructor reads them back in that same order. CREATOR builds
 * instances through that constructor. The point list is turned into JSON text by
 * PointListConverter on the way out and parsed back on the way in. startLocation, endLocation,
 * categoryId, subCategoryId and potential are vars, so they can be edited on an existing instance.
 */
package com.solvinia.pathmile.network.response.drive

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.solvinia.pathmile.converters.PointListConverter

/**
 * Only the constructor properties count for equals, hashCode, toString and copy. viewType and
 * state, declared in the body, are ignored by them and are reset by copy.
 */
data class Drive(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("local_id") val localId: String? = null,
    @SerializedName("drive_id") val driveId: Int? = null,
    @SerializedName("company_id") val companyId: Int? = null,
    @SerializedName("vehicle_id") val vehicleId: Int? = null,
    @SerializedName("timezone_offset") val timezoneOffset: Float? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("map_url") val mapUrl: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("points") val points: List<Point>? = null,
    @SerializedName("miles") val miles: Double? = null,
    @SerializedName("start_location") var startLocation: String? = null,
    @SerializedName("deleted") val deleted: Boolean? = null,
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("category_id") var categoryId: Int? = null,
    @SerializedName("sub_category_id") var subCategoryId: Int? = null,
    @SerializedName("end_location") var endLocation: String? = null,
    @SerializedName("end") val end: String? = null,
    @SerializedName("timezone_dst") val timezoneDst: Boolean? = null,
    @SerializedName("potential") var potential: String? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("is_synchronized") val isSynchronized: Boolean = false,
    @SerializedName("tolls") val tolls: Double? = null,
    @SerializedName("parking") val parking: Double? = null
) : Parcelable {
    /**
     * Not part of the JSON mapping: the list row kind (see ViewType) of a status card or separator.
     */
    var viewType: Int = 0
    /**
     * Not part of the JSON mapping: the state a status card stands for.
     */
    var state: Int = 0

    /**
     * Fields are read in the order writeToParcel writes them; points travel as their JSON text.
     */
    constructor(source: Parcel) : this(
        id = source.readValue(Int::class.java.classLoader) as Int?,
        localId = source.readString(),
        driveId = source.readValue(Int::class.java.classLoader) as Int?,
        companyId = source.readValue(Int::class.java.classLoader) as Int?,
        vehicleId = source.readValue(Int::class.java.classLoader) as Int?,
        timezoneOffset = source.readValue(Float::class.java.classLoader) as Float?,
        start = source.readString(),
        mapUrl = source.readString(),
        type = source.readString(),
        points = PointListConverter().fromJson(source.readString()),
        miles = source.readValue(Double::class.java.classLoader) as Double?,
        startLocation = source.readString(),
        deleted = source.readValue(Boolean::class.java.classLoader) as Boolean?,
        userId = source.readValue(Int::class.java.classLoader) as Int?,
        categoryId = source.readValue(Int::class.java.classLoader) as Int?,
        subCategoryId = source.readValue(Int::class.java.classLoader) as Int?,
        endLocation = source.readString(),
        end = source.readString(),
        timezoneDst = source.readValue(Boolean::class.java.classLoader) as Boolean?,
        potential = source.readString(),
        note = source.readString(),
        isSynchronized = source.readInt() != 0,
        tolls = source.readValue(Double::class.java.classLoader) as Double?,
        parking = source.readValue(Double::class.java.classLoader) as Double?
    ) {
        // These two ints are read after the constructor call, matching the two writeInt calls at
        // the end of writeToParcel. They must stay last in both places.
        viewType = source.readInt()
        state = source.readInt()
    }

    // The order here must match the Parcel constructor field by field. A new field needs the same
    // position in both, or every value after it is read into the wrong property.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // writeValue writes a type tag before each value. A null Int, Float, Double or Boolean
            // therefore comes back from readValue as null, not as zero.
            writeValue(id)
            writeString(localId)
            writeValue(driveId)
            writeValue(companyId)
            writeValue(vehicleId)
            writeValue(timezoneOffset)
            writeString(start)
            writeString(mapUrl)
            writeString(type)
            // A null points list is written as a null string instead of being passed to the
            // converter.
            writeString(points?.let { PointListConverter().toJson(it) })
            writeValue(miles)
            writeString(startLocation)
            writeValue(deleted)
            writeValue(userId)
            writeValue(categoryId)
            writeValue(subCategoryId)
            writeString(endLocation)
            writeString(end)
            writeValue(timezoneDst)
            writeString(potential)
            writeString(note)
            // isSynchronized is not nullable, so it is stored as 1 or 0, and the constructor turns
            // any non-zero int back into true.
            writeInt(if (isSynchronized) 1 else 0)
            writeValue(tolls)
            writeValue(parking)
            writeInt(viewType)
            writeInt(state)
        }
    }

    // A return of 0 declares that the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Drive> = object : Parcelable.Creator<Drive> {
            override fun createFromParcel(source: Parcel): Drive {
                return Drive(source)
            }

            // Returns an array of nulls of the requested size, which the platform fills when it
            // reads a typed array of drives.
            override fun newArray(size: Int): Array<Drive?> {
                return arrayOfNulls(size)
            }
        }
    }
}
