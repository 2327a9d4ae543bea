/*
 * Gson request body that sends a single string under the password key.
 */
package com.solvinia.pathmile.network.requestBody

import com.google.gson.annotations.SerializedName

data class DeactivateAccount(@SerializedName("password") val  password : String)
