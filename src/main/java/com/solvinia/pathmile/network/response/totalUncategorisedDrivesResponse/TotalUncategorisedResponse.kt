/*
 * Holds only the total count, which stays null when the field is absent.
 */
package com.solvinia.pathmile.network.response.totalUncategorisedDrivesResponse

import com.google.gson.annotations.SerializedName

data class TotalUncategorisedResponse(
    @SerializedName("total") val total: Int? = null
)
