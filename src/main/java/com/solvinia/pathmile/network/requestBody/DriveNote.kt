/*
 * Gson request body that attaches note, parking and tolls text to one drive id; all four are
 * required.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class DriveNote(
    @SerializedName("drive_id") val driveId: Int,
    @SerializedName("note") val note: String,
    @SerializedName("parking") val parking: String,
    @SerializedName("tolls") val tolls: String
)
