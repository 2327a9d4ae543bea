/*
 * Reply to a profile update: the server's message and the updated User, each nullable.
 */
package com.solvinia.pathmile.network.response.userUpdateProfile

import com.google.gson.annotations.SerializedName
import com.solvinia.pathmile.network.response.User

data class UserUpdateProfileResponse(
    @SerializedName("message") val message: String? = null,
    @SerializedName("user") val user: User? = null
)
