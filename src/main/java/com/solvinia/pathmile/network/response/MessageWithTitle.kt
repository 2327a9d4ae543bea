/*
 * Holds a title and description pair that Gson reads from JSON keys of the same names.
 */
package com.solvinia.pathmile.network.response

import com.google.gson.annotations.SerializedName

data class MessageWithTitle(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
)
