package model.team.invite.api.dto

import com.google.gson.annotations.SerializedName

/**
 * One element of the 422 body of the invite request; employeeIndex is the index of the rejected
 * EmployeeInvite.
 */
data class ValidationError(
    @SerializedName("employee_index") val employeeIndex: Int,
    @SerializedName("message") val message: String
)
