package model.team.invite.api.dto

import com.google.gson.annotations.SerializedName

/**
 * index is the row's position in the invite form; validation errors point back to it.
 */
data class EmployeeInvite(
    @SerializedName("index") val index: Int,
    @SerializedName("email") val email: String
)
