/*
 * Holds one user record as Gson maps it from the JSON keys named in the SerializedName
 * annotations. Every field but id is nullable, so a key missing from the response leaves its field
 * null.
 */
package com.solvinia.pathmile.network.response

import com.google.gson.annotations.SerializedName
import com.solvinia.pathmile.network.response.login.IntroStep

/**
 * Some fields are var and so can be reassigned in place. avatarName has no SerializedName, so Gson
 * matches it by the property name itself.
 */
data class User(
    @SerializedName("id") val id: Int,
    @SerializedName("deleted") val deleted: Boolean? = null,
    @SerializedName("company_id") var companyId: Int? = null,
    @SerializedName("role_id") val roleId: Int? = null,
    @SerializedName("timezone_offset") var timezoneOffset: Float? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("active") val active: Boolean? = null,
    @SerializedName("timezone_dst") var timezoneDst: Boolean? = null,
    @SerializedName("avatar") var avatar: String? = null,
    val avatarName:String?= null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("intro_step") val introStep: IntroStep? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("initials") var initials: String? = null

)
