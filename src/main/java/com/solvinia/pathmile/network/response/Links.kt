/*
 * Maps the JSON keys next, last, prev and first; next and prev are typed Any? so they accept any
 * JSON value, while first and last must be strings.
 */
package com.solvinia.pathmile.network.response

import com.google.gson.annotations.SerializedName

data class Links(
    @SerializedName("next") val next: Any? = null,
    @SerializedName("last") val last: String? = null,
    @SerializedName("prev") val prev: Any? = null,
    @SerializedName("first") val first: String? = null

)
