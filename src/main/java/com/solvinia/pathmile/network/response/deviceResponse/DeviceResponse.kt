package com.solvinia.pathmile.network.response.deviceResponse

import com.google.gson.annotations.SerializedName

/**
 * Sent and returned by the devices endpoint; the fields are the device fields of LoginRequest.
 */
data class DeviceResponse(
    @SerializedName("device_token") val deviceToken: String? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("version") val version: String? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("os_version") val osVersion: String? = null
)
