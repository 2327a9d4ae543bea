/*
 * Holds a list of drives with its meta and optional links. data is mutable, so callers can edit it
 * in place.
 */
package com.solvinia.pathmile.network.response.drive

import com.google.gson.annotations.SerializedName
import com.solvinia.pathmile.network.response.Links
import com.solvinia.pathmile.network.response.Meta

data class DrivesResponse(
    @SerializedName("data") val data: MutableList<Drive>,
    @SerializedName("meta") val meta: Meta,
    @SerializedName("links") val links: Links? = null
)
