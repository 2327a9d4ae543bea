/*
 * One search hit whose coordinates arrive as strings; address is typed non-null, unlike the rest.
 */
package com.solvinia.pathmile.network.response.searchLocation

import com.google.gson.annotations.SerializedName

data class SearchLocationResponse(
    @SerializedName("lat") val lat: String? = null,
    @SerializedName("lng") val lng: String? = null,
    @SerializedName("address") val address: Address
)
