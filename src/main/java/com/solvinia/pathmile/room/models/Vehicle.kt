/*
 * Holds a vehicle record whose fields map to snake_case JSON keys through Gson, while checked has
 * no annotation and keeps its own name. Parcelable is implemented by hand. writeToParcel writes
 * the thirteen fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. Any field that is added, removed or reordered must change both
 * lists together.
 */
package com.solvinia.pathmile.room.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Vehicle(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("deleted") var deleted: Boolean? = null,
    @SerializedName("updated_at") var updatedAt: String? = null,
    @SerializedName("user_id") var userId: Int? = null,
    @SerializedName("year") var year: Int? = null,
    @SerializedName("nickname") var nickname: String? = null,
    @SerializedName("created_at") var createdAt: String? = null,
    @SerializedName("model") var model: String? = null,
    @SerializedName("make") var make: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("primary") var primary: Boolean? = null,
    @SerializedName("company_id") var companyId: Int? = null,
    var checked: Boolean? = null
) : Parcelable {
    /**
     * Nullable Int and Boolean fields use readValue, whose written type tag lets null survive, and
     * strings use readString, which returns null where writeString wrote null.
     */
    constructor(source: Parcel) : this(
        id = source.readValue(Int::class.java.classLoader) as Int?,
        deleted = source.readValue(Boolean::class.java.classLoader) as Boolean?,
        updatedAt = source.readString(),
        userId = source.readValue(Int::class.java.classLoader) as Int?,
        year = source.readValue(Int::class.java.classLoader) as Int?,
        nickname = source.readString(),
        createdAt = source.readString(),
        model = source.readString(),
        make = source.readString(),
        type = source.readString(),
        primary = source.readValue(Boolean::class.java.classLoader) as Boolean?,
        companyId = source.readValue(Int::class.java.classLoader) as Int?,
        checked = source.readValue(Boolean::class.java.classLoader) as Boolean?
    ) {
    }

    /**
     * The order must mirror the constructor exactly. For example, swapping make and model here
     * would swap them after unparceling with no error, since both are strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeValue(id)
            writeValue(deleted)
            writeString(updatedAt)
            writeValue(userId)
            writeValue(year)
            writeString(nickname)
            writeString(createdAt)
            writeString(model)
            writeString(make)
            writeString(type)
            writeValue(primary)
            writeValue(companyId)
            writeValue(checked)
        }
    }

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Vehicle> = object : Parcelable.Creator<Vehicle> {
            override fun createFromParcel(source: Parcel): Vehicle {
                return Vehicle(source)
            }

            // Returns all-null slots that the framework fills when unparceling arrays.
            override fun newArray(size: Int): Array<Vehicle?> {
                return arrayOfNulls(size)
            }
        }
    }


}
