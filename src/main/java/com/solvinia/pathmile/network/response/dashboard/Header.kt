/*
 * Groups three Gson-parsed totals, each a label paired with a value of a different type.
 */
package com.solvinia.pathmile.network.response.dashboard

import com.google.gson.annotations.SerializedName

data class Header(

	@SerializedName("total_logged")
	val totalLogged: TotalLogged,

	@SerializedName("total_drives")
	val totalDrives: TotalDrives,

	@SerializedName("total_miles")
	val totalMiles: TotalMiles
)
