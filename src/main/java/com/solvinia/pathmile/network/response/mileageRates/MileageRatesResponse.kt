/*
 * Models one mileage rate read by Gson from JSON, plus two flags declared outside the constructor.
 */
package com.solvinia.pathmile.network.response.mileageRates

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MileageRatesResponse(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("category_id") val categoryId: Int,
    @Expose
    @SerializedName("sub_category_id")
    var subCategoryId: Int? = null,
    @SerializedName("price") var price: Float,
    @SerializedName("name") val name: String
) {
    /**
     * Body properties start false and are left out of the generated equals, hashCode, copy and
     * toString.
     */
    var changed = false
    var setPriceAsBusinessPrice = false
}
