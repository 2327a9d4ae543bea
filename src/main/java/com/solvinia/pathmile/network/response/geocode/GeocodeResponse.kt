/*
 * Holds the one optional address string that Gson reads from an "address" JSON field.
 */
package com.solvinia.pathmile.network.response.geocode

import com.google.gson.annotations.SerializedName

data class GeocodeResponse(
    @SerializedName("address") val address: String? = null
)
