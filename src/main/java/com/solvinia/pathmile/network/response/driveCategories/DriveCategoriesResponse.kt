/*
 * Wraps the list of categories under data, which is null when the key is missing.
 */
package com.solvinia.pathmile.network.response.driveCategories

import com.google.gson.annotations.SerializedName

data class DriveCategoriesResponse(
    @SerializedName("data") val data: List<Category>? = null
)
