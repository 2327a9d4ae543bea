/*
 * Gson request body that sends one boolean under the has_working_hour key.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class HasWorkingHour(
    @SerializedName("has_working_hour") val hasWorkingHour: Boolean
)
