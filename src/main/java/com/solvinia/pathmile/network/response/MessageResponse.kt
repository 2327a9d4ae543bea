/*
 * Wraps one message string that Gson reads from the JSON key "message".
 */
package com.solvinia.pathmile.network.response

import com.google.gson.annotations.SerializedName

data class MessageResponse (
    @SerializedName("message")
    val message: String
)
