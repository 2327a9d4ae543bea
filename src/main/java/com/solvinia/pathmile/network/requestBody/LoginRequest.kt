/*
 * Gson login request body. Email and password are required. The five device fields (token,
 * platform, version, model and OS version) default to null, so callers can leave them out.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("device_token") val deviceToken: String? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("version") val version: String? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("os_version") val osVersion: String? = null
)
