/*
 * Gson target for the personal subcategory breakdown, with the same shape and snake_case keys as
 * the business one: item list, drives, miles and potential.
 */
package com.solvinia.pathmile.network.response.reports

import com.google.gson.annotations.SerializedName

data class TotalPersonalSubCategories(
    @SerializedName("data")
    val data: List<TotalSubCategoriesMilesItem>,
    @SerializedName("total_drives")
    val totalDrives: Int,
    @SerializedName("total_miles")
    val totalMiles: Double,
    @SerializedName("total_potential")
    val totalPotential: Double
)
