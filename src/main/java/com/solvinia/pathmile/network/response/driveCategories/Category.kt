/*
 * Holds a drive category as Gson maps it. Every field is a nullable var, so a missing JSON key
 * leaves null and callers may change the fields later.
 */
package com.solvinia.pathmile.network.response.driveCategories

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("updated_at") var updatedAt: String? = null,
    @SerializedName("price") var price: Float? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("icon") var icon: String? = null,
    @SerializedName("created_at") var createdAt: String? = null,
    @SerializedName("visible_rating") var visibleRating: Int? = null
)
