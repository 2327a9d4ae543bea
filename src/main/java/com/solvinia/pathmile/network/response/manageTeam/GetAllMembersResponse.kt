/*
 * Carries one entry of the team list parsed from JSON and lets it travel inside a Parcel. The
 * Parcel constructor must read the six values in exactly the order writeToParcel writes them, or
 * every field after the first mismatch gets the wrong data.
 */
package com.solvinia.pathmile.network.response.manageTeam

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * type is "member" for a team member and "invite" for a pending invitation; for an invitation
 * userId holds the invite id.
 */
data class GetAllMembersResponse(
    @SerializedName("name") val name: String? = null,
    @SerializedName("role_id") var roleId: Int? = null,
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("label") val label: String? = null
) : Parcelable {
    /**
     * Not part of the JSON mapping: the selection in the transfer-ownership list.
     */
    var checked: Boolean = false

    /**
     * readValue gives back the boxed Int or null, as writeValue stored it, so a missing roleId or
     * userId survives the round trip.
     */
    constructor(source: Parcel) : this(
        name = source.readString(),
        roleId = source.readValue(Int::class.java.classLoader) as Int?,
        userId = source.readValue(Int::class.java.classLoader) as Int?,
        type = source.readString(),
        label = source.readString()
    ) {
        // checked is not a constructor parameter, so it is read last, after label, as 1 or 0.
        checked = source.readInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(name)
            writeValue(roleId)
            writeValue(userId)
            writeString(type)
            writeString(label)
            writeInt(if (checked) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetAllMembersResponse> = object : Parcelable.Creator<GetAllMembersResponse> {
            override fun createFromParcel(source: Parcel): GetAllMembersResponse {
                return GetAllMembersResponse(source)
            }

            override fun newArray(size: Int): Array<GetAllMembersResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
