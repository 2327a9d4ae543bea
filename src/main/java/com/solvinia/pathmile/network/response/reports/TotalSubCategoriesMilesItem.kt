/*
 * Holds one sub-category's mileage totals that Gson parses from JSON, and moves them between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.solvinia.pathmile.network.response.reports

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TotalSubCategoriesMilesItem(
    @SerializedName("id")
    val id: Int,
    @SerializedName("category_id")
    val categoryId: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("miles")
    val miles: Double,
    @SerializedName("total_drives")
    val totalDrives: Int
) : Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them. The !! makes unparceling
     * throw if a null name or icon was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(categoryId)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeDouble(miles)
        parcel.writeInt(totalDrives)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The object is named CREATOR so the Android framework can find it when it rebuilds items from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TotalSubCategoriesMilesItem> {
        override fun createFromParcel(parcel: Parcel): TotalSubCategoriesMilesItem {
            return TotalSubCategoriesMilesItem(parcel)
        }

        override fun newArray(size: Int): Array<TotalSubCategoriesMilesItem?> {
            return arrayOfNulls(size)
        }
    }
}
