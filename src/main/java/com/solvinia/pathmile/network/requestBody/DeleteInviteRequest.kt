/*
 * Gson request body that sends a single invite id under the invite_id key.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class DeleteInviteRequest(@SerializedName("invite_id") val inviteId: Int)
