/*
 * Gson request body that links a user to a role; roleId defaults to 3.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class AssignRoleForMemberRequest(
	@SerializedName("user_id") var userId: Int = 0,
	@SerializedName("role_id") var roleId: Int = 3
)
