/*
 * Gson writes the mutable inviteId under the key invite_id; left unset, it is 0.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class ResendInviteRequest(
    @SerializedName("invite_id") var inviteId: Int = 0
)
