/*
 * Holds a subcategory, linked to its category by categoryId and to a user by userId. The fields
 * are nullable vars filled from JSON. enableEdit is declared in the class body, so data-class
 * equals, copy and toString ignore it.
 */
package com.solvinia.pathmile.network.response.driveCategories

import com.google.gson.annotations.SerializedName

data class SubCategoriesItem(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("category_id") var categoryId: Int? = null,
    @SerializedName("updated_at") var updatedAt: String? = null,
    @SerializedName("user_id") var userId: Int? = null,
    @SerializedName("price") var price: Float? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("icon") var icon: String? = null,
    @SerializedName("created_at") var createdAt: String? = null,
    @SerializedName("visible_rating") var visibleRating: Int? = null
) {
    /**
     * Not part of the JSON mapping: whether the purpose list shows the rename and delete icons.
     */
    var enableEdit: Boolean? = false
}
