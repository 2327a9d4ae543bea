/*
 * Holds a login reply's token, user and message. Each is null when its key is missing from the
 * JSON.
 */
package com.solvinia.pathmile.network.response.login

import com.google.gson.annotations.SerializedName
import com.solvinia.pathmile.network.response.User

data class LoginResponse(
    @SerializedName("token") val token: String? = null,
    @SerializedName("user") val user: User? = null,
    @SerializedName("message") val message: String? = null
)
