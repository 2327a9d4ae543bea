/*
 * Maps the routing response's hint values onto two nullable strings. SerializedName carries their
 * dotted JSON keys.
 */
package com.solvinia.pathmile.network.response.routeService

import com.google.gson.annotations.SerializedName

data class Hints(
    @SerializedName("visited_nodes.average")
    val visitedNodesAverage: String? = null,
    @SerializedName("visited_nodes.sum")
    val visitedNodesSum: String? = null,
) {

}
