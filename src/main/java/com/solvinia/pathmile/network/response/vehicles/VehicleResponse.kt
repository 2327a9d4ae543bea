/*
 * Vehicle list under JSON key data, parsed directly into Room Vehicle models.
 */
package com.solvinia.pathmile.network.response.vehicles

import com.google.gson.annotations.SerializedName
import com.solvinia.pathmile.room.models.Vehicle

data class VehicleResponse(
    @SerializedName("data") val data: MutableList<Vehicle>
)
