/*
 * Gson target for the business subcategory breakdown, holding per-item mileage entries plus drive,
 * mile and potential totals read from snake_case keys.
 */
package com.solvinia.pathmile.network.response.reports

import com.google.gson.annotations.SerializedName

data class TotalBusinessSubCategories(
    @SerializedName("data")
    val data: List<TotalSubCategoriesMilesItem>,
    @SerializedName("total_drives")
    val totalDrives: Int,
    @SerializedName("total_miles")
    val totalMiles: Double,
    @SerializedName("total_potential")
    val totalPotential: Double
)
