/*
 * Gson request body that links an invite to a role; roleId defaults to 3.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class AssignRoleForInviteRequest(
	@SerializedName("invite_id") var inviteId: Int = 0,
	@SerializedName("role_id") var roleId: Int = 3
)
