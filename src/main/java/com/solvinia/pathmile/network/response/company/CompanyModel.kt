/*
 * Groups request bodies for company calls, and Gson writes each property under its annotated key,
 * such as company_name for name.
 */
package com.solvinia.pathmile.network.response.company

import com.google.gson.annotations.SerializedName

sealed class CompanyModel {

    data class CreateCompany(
        @SerializedName("company_name") val name: String,
        @SerializedName("deleted") val deleted: Boolean
    )

    data class RemoveUserFromCompany(
        @SerializedName("user_id") val userId: Int
    )

}
