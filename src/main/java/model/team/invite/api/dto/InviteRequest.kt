/*
 * Gson body of an invite request, listing each employee to invite.
 */
package model.team.invite.api.dto

import com.google.gson.annotations.SerializedName

data class InviteRequest(
    @SerializedName("employees") val employees: List<EmployeeInvite>
)
