package com.solvinia.pathmile.network.response.routeService

import com.google.gson.annotations.SerializedName

/**
 * The request's start and end snapped to the road, in the same GeoJSON form as Points.
 */
data class SnappedWaypoints(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("coordinates")
    val coordinates: List<List<Double>>? = null
) {

}
