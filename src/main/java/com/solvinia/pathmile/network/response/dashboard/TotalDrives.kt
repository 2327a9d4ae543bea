/*
 * Gson-parsed drive count: a display label and an integer value.
 */
package com.solvinia.pathmile.network.response.dashboard

import com.google.gson.annotations.SerializedName

data class TotalDrives(

	@SerializedName("label")
	val label: String,

	@SerializedName("value")
	val value: Int
)
