/*
 * Holds a member's id and name, read by Gson from the JSON keys "id" and "name", plus a checked
 * flag that defaults to false.
 */
package com.solvinia.pathmile.network.response

import com.google.gson.annotations.SerializedName

data class FlatMemberResponse(
    @SerializedName("id")
    var userId: Int? = null,
    @SerializedName("name")
    var name: String? = null,
    var checked: Boolean = false
)
