/*
 * Holds a nullable user id, which defaults to null and which Gson writes under the key id.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class TransferOwnershipRequest(
    @SerializedName("id") val userId: Int? = null
)
