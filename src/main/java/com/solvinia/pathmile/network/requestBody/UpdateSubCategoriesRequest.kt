/*
 * Wraps one non-null name string, which Gson writes under the key name.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class UpdateSubCategoriesRequest(
    @SerializedName("name") val name: String
)
