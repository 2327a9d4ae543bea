/*
 * Gson-parsed miles total; the value is a Double, so fractional miles are kept.
 */
package com.solvinia.pathmile.network.response.dashboard

import com.google.gson.annotations.SerializedName

data class TotalMiles(

	@SerializedName("label")
	val label: String,

	@SerializedName("value")
	val value: Double
)
