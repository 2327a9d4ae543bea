/*
 * Holds one member from the JSON and lets it pass between Android components as a Parcelable.
 * CREATOR rebuilds an instance through the Parcel constructor, which reads the fields back in the
 * same order that writeToParcel writes them. viewType has no SerializedName, defaults to MEMBER,
 * and can be set to ADD_NEW_MEMBER to mark another kind of entry.
 */
package com.solvinia.pathmile.network.response.dashboard

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MembersItem(

    @SerializedName("name")
    val name: String,

    @SerializedName("id")
    val id: Int,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("label")
    val label: String,

    @SerializedName("initials")
    val initials: String,

    val viewType: Int = MEMBER
) : Parcelable {

    /**
     * The !! reads throw if name, label or initials come back null; only avatar may be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    )

    /**
     * Keep this write order in step with the constructor's reads, or fields shift.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
        parcel.writeString(avatar)
        parcel.writeString(label)
        parcel.writeString(initials)
        parcel.writeInt(viewType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val MEMBER: Int = 0
        const val ADD_NEW_MEMBER: Int = 1

        @JvmField
        val CREATOR = object : Parcelable.Creator<MembersItem> {
            override fun createFromParcel(source: Parcel): MembersItem {
                return MembersItem(source)
            }

            override fun newArray(size: Int): Array<MembersItem?> {
                return arrayOfNulls(size)
            }
        }
    }

}
