/*
 * Gson request body that pairs a user id with a date string, in the same shape as
 * AskToClassifyDrives.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class MemberMonthlyReport(
    @SerializedName("user_id") val userId: Int, @SerializedName("date") val date: String
)
