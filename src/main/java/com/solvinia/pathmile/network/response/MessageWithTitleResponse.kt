/*
 * Wraps a MessageWithTitle object nested under the JSON key "message".
 */
package com.solvinia.pathmile.network.response

import com.google.gson.annotations.SerializedName

data class MessageWithTitleResponse (
    @SerializedName("message")
    val message: MessageWithTitle
)
