/*
 * Describes one instruction of a routed path as Gson parses it. Every field is nullable and
 * defaults to null, so JSON keys that are missing leave those fields null.
 */
package com.solvinia.pathmile.network.response.routeService

import com.google.gson.annotations.SerializedName

data class InstructionsItem(
    @SerializedName("distance")
    val distance: Double? = null,
    @SerializedName("heading")
    val heading: Double? = null,
    @SerializedName("sign")
    val sign: Int? = null,
    @SerializedName("interval")
    val interval: List<Int>? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("time")
    val time: Int? = null,
    @SerializedName("street_name")
    val streetName: String? = null
) {

}
