/*
 * Holds the id, category id and name of a subcategory as returned by the server. Each is null when
 * its key is missing.
 */
package com.solvinia.pathmile.network.response.driveCategories

import com.google.gson.annotations.SerializedName

data class UpdateDriveSubCategoriesResponse(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("category_id") val categoryId: Int? = null,
    @SerializedName("name") val name: String? = null
)
