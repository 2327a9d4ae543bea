/*
 * One error object, read by Gson from the status_code and message keys.
 */
package com.solvinia.pathmile.network.errorResponse.validation

import com.google.gson.annotations.SerializedName

data class Error(

    @SerializedName("status_code")
    val statusCode : Int,
    @SerializedName("message")
    val message : String


)
