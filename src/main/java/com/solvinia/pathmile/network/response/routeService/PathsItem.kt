/*
 * Models one path of a routing response and ties the other routeService classes together. It holds
 * a list of InstructionsItem, plus Points, Details and SnappedWaypoints objects, beside numeric
 * route totals.
 */
package com.solvinia.pathmile.network.response.routeService

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so callers must null-check each value. The legs elements are typed
 * Any and arrive as whatever generic structures Gson builds.
 */
data class PathsItem(
    @SerializedName("instructions")
    val instructions: List<InstructionsItem>? = null,
    @SerializedName("descend")
    val descend: Int? = null,
    @SerializedName("ascend")
    val ascend: Int? = null,
    @SerializedName("distance")
    val distance: Double? = null,
    @SerializedName("bbox")
    val bbox: List<Double>? = null,
    @SerializedName("weight")
    val weight: Double? = null,
    @SerializedName("points_encoded")
    val pointsEncoded: Boolean? = null,
    @SerializedName("points")
    val points: Points? = null,
    @SerializedName("transfers")
    val transfers: Int? = null,
    @SerializedName("legs")
    val legs: List<Any>? = null,
    @SerializedName("details")
    val details: Details? = null,
    @SerializedName("time")
    val time: Int? = null,
    @SerializedName("snapped_waypoints")
    val snappedWaypoints: SnappedWaypoints? = null
) {

}
