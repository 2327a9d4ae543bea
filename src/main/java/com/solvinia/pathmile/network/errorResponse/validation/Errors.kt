/*
 * Holds the validation messages listed under the email key of errors.
 */
package com.solvinia.pathmile.network.errorResponse.validation

import com.google.gson.annotations.SerializedName

data class Errors(
    @SerializedName("email")
    val email : List<String>
)
