/*
 * Collects the error messages for the old password field, null when absent.
 */
package com.solvinia.pathmile.network.errorResponse.changePassword

data class OldPasswordError(
    val oldPassword: List<String>? = null
)
