/*
 * Gson target for a report summary: drive count, mileage, logged and potential totals, percentage
 * splits, and business and personal subcategory breakdowns, read from camelCase keys.
 */
package com.solvinia.pathmile.network.response.reports

import com.google.gson.annotations.SerializedName

/**
 * The three percentage fields are var, unlike the rest, so callers can overwrite them after
 * parsing.
 */
data class ReportsResponse(
    @SerializedName("totalBusinessSubCategories")
    val totalBusinessSubCategories: TotalBusinessSubCategories,
    @SerializedName("totalDrives")
    val totalDrives: Int,
    @SerializedName("totalPersonalPercentage")
    var totalPersonalPercentage: Double,
    @SerializedName("totalUnCategorisedPercentage")
    var totalUnCategorisedPercentage: Double,
    @SerializedName("uncategorizedPotential")
    val uncategorizedPotential: Double,
    @SerializedName("totalPersonalSubCategories")
    val totalPersonalSubCategories: TotalPersonalSubCategories,
    @SerializedName("totalMiles")
    val totalMiles: Double,
    @SerializedName("totalBusinessLogged")
    val totalBusinessLogged: Double,
    @SerializedName("totalLogged")
    val totalLogged: Double,
    @SerializedName("totalPotential")
    val totalPotential: Double,
    @SerializedName("totalBusinessPercentage")
    var totalBusinessPercentage: Double,
    @SerializedName("totalPersonalLogged")
    val totalPersonalLogged: Double
)
