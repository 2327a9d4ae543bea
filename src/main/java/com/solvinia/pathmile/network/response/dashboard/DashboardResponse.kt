/*
 * Gson fills this from the dashboard JSON: a member list plus header totals.
 */
package com.solvinia.pathmile.network.response.dashboard

import com.google.gson.annotations.SerializedName

data class DashboardResponse(

	@SerializedName("members")
	val members: List<MembersItem>,

	@SerializedName("header")
	val header: Header
)
