/*
 * Top-level routing reply: the list of computed paths plus the service's hints and info blocks.
 */
package com.solvinia.pathmile.network.response.routeService

import com.google.gson.annotations.SerializedName

data class RouteResponse(
    @SerializedName("paths")
    val paths: List<PathsItem>? = null,
    @SerializedName("hints")
    val hints: Hints? = null,
    @SerializedName("info")
    val info: Info? = null
)
