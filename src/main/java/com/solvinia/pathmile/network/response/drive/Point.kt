/*
 * Holds a latitude and longitude with an optional time. The type is java.io.Serializable, so it
 * can be stored as a serialized value.
 */
package com.solvinia.pathmile.network.response.drive

import com.google.gson.annotations.SerializedName

data class Point @JvmOverloads constructor(
    @SerializedName("lat") val lat: Double,
    @SerializedName("lng") val lng: Double,
    @SerializedName("time") val time: Long? = null
) : java.io.Serializable
