/*
 * Gson request body that links a vehicle to a drive; vehicleId is nullable and defaults to null.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class AssignVehicleToDrive(
    @SerializedName("drive_id") val driveId: Int,
    @SerializedName("vehicle_id") val vehicleId: Int?=null
)
