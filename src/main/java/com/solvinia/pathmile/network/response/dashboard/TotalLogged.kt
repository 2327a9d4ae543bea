/*
 * Gson-parsed logged total; unlike the others, its value arrives as text.
 */
package com.solvinia.pathmile.network.response.dashboard

import com.google.gson.annotations.SerializedName

data class TotalLogged(

	@SerializedName("label")
	val label: String,

	@SerializedName("value")
	val value: String
)
