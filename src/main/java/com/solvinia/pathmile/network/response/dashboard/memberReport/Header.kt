/*
 * Holds the header block of a member report. Gson fills each field from the JSON key named in its
 * SerializedName annotation, and it parses the nested totals into their own small objects.
 */
package com.solvinia.pathmile.network.response.dashboard.memberReport

import com.google.gson.annotations.SerializedName
import com.solvinia.pathmile.network.response.dashboard.TotalDrives
import com.solvinia.pathmile.network.response.dashboard.TotalLogged
import com.solvinia.pathmile.network.response.dashboard.TotalMiles
import com.solvinia.pathmile.network.response.reports.TotalBusinessSubCategories

/**
 * The keys mix snake_case and camelCase, so each annotation must match the server's spelling
 * exactly. The two percentages are var and can be reassigned after parsing. The potential and
 * logged totals arrive as strings, not numbers.
 */
data class Header(
    @SerializedName("totalBusinessSubCategories")
    val totalBusinessSubCategories: TotalBusinessSubCategories,
    @SerializedName("totalUnCategorisedPercentage")
    var totalUnCategorisedPercentage: Double,
    @SerializedName("total_logged")
    val totalLogged: TotalLogged,
    @SerializedName("total_tolls")
    val totalTolls: TotalTolls,
    @SerializedName("total_parking")
    val totalParking: TotalParking,
    @SerializedName("total_drives")
    val totalDrives: TotalDrives,
    @SerializedName("totalBusinessPercentage")
    var totalBusinessPercentage: Double,
    @SerializedName("uncategorizedPotential")
    val uncategorizedPotential: String,
    @SerializedName("totalPersonalLogged")
    val totalPersonalLogged: String,
    @SerializedName("totalBusinessLogged")
    val totalBusinessLogged: String,
    @SerializedName("total_miles")
    val totalMiles: TotalMiles
)
