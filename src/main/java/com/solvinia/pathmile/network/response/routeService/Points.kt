package com.solvinia.pathmile.network.response.routeService

import com.google.gson.annotations.SerializedName

/**
 * The route line when points_encoded is false: a GeoJSON LineString, each coordinate being
 * [longitude, latitude].
 */
data class Points(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("coordinates")
    val coordinates: List<List<Double>>? = null
) {

}
