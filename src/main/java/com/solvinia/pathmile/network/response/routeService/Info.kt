package com.solvinia.pathmile.network.response.routeService

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, letting Gson leave absent keys unset without failing.
 */
data class Info(
    @SerializedName("took")
    val took: Int? = null,
    @SerializedName("copyrights")
    val copyrights: List<String>? = null,
) {

}
