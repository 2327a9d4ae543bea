/*
 * Carries paging figures read from JSON, such as page size, total, item range and current and last
 * page, along with miles, potential and drive-limit values.
 */
package com.solvinia.pathmile.network.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so a key missing from the JSON stays null; total,
 * potential and miles are var and can be changed after parsing.
 */
data class Meta(
    @SerializedName("path") val path: String? = null,
    @SerializedName("per_page") val perPage: Int? = null,
    @SerializedName("total") var total: Int? = null,
    @SerializedName("last_page") val lastPage: Int? = null,
    @SerializedName("from") val from: Int? = null,
    @SerializedName("to") val to: Int? = null,
    @SerializedName("potential") var potential: Double? = null,
    @SerializedName("current_page") val currentPage: Int? = null,
    @SerializedName("miles") var miles: Double? = null,
    @SerializedName("drives_last_page") val drivesLastPage: Int? = null,
    @SerializedName("drives_limit_reached") val drivesLimitReached: Boolean? = null

)
