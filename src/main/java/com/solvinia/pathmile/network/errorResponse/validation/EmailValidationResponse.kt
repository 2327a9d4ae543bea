/*
 * Gson maps an email validation reply into a message, email field errors and one error object,
 * each nullable.
 */
package com.solvinia.pathmile.network.errorResponse.validation

import com.google.gson.annotations.SerializedName

data class EmailValidationResponse(
    @SerializedName("message")
    val message : String?=null,
    @SerializedName("errors")
    val errors : Errors?= null,
    @SerializedName("error")
    val error : Error?= null,
)
