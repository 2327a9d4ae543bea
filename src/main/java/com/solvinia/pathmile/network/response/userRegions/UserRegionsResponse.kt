/*
 * A saved region with its point list, a radius held as a string, and an address. Being
 * Serializable lets EditLocationFragment put it in a Bundle, and the UserRegionsResponse table has
 * the same columns.
 */
package com.solvinia.pathmile.network.response.userRegions

import com.google.gson.annotations.SerializedName
import com.solvinia.pathmile.network.response.drive.Point

data class UserRegionsResponse(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("location") var location: List<Point>? = null,
    @SerializedName("radius") var radius: String? = null,
    @SerializedName("is_section") var isSection: Boolean? = null,
    @SerializedName("address") var address: String? = null
) : java.io.Serializable
