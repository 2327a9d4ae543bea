/*
 * Holds a password-change error body: a message plus old-password field errors.
 */
package com.solvinia.pathmile.network.errorResponse.changePassword

data class ChangePasswordErrorResponse(
    val message: String? = null,
    val errors: OldPasswordError? = null,
)
