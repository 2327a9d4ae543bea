/*
 * Top-level member report reply: the JSON "data" array becomes the drive list, alongside the
 * header and a total count.
 */
package com.solvinia.pathmile.network.response.dashboard.memberReport

import com.google.gson.annotations.SerializedName
import com.solvinia.pathmile.network.response.drive.Drive

data class MemberReportResponse(
    @SerializedName("data")
val drives: List<Drive>,
    @SerializedName("header")
val header: Header,
    @SerializedName("total")
val total: Int
)
