/*
 * Gson request body that sends a single string under the old_password key.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class CheckOldPasswordRequest(@SerializedName("old_password") val oldPassword: String)
