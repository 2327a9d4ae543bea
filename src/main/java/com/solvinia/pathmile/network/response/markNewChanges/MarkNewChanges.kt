/*
 * Holds one JSON record read by Gson. Each snake_case key maps through @SerializedName to a
 * camelCase property: an Int for each named key, plus id, user_id and the two timestamps.
 */
package com.solvinia.pathmile.network.response.markNewChanges

import com.google.gson.annotations.SerializedName

/**
 * Only id is nullable with a default. Every other property must be passed when building one in
 * Kotlin, and the timestamps stay unparsed strings.
 */
data class MarkNewChanges(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("devices") var devices: Int,
    @SerializedName("user_regions") var userRegions: Int,
    @SerializedName("vehicles") var vehicles: Int,
    @SerializedName("created_at") var createdAt: String,
    @SerializedName("drive_sub_categories") var driveSubCategories: Int,
    @SerializedName("users") var users: Int,
    @SerializedName("user_settings") var userSettings: Int,
    @SerializedName("companies") var companies: Int,
    @SerializedName("updated_at") var updatedAt: String,
    @SerializedName("user_id") var userId: Int,
    @SerializedName("drives") var drives: Int,
    @SerializedName("drive_notes") var driveNotes: Int,
    @SerializedName("drive_categories") var driveCategories: Int,
    @SerializedName("system_option") var systemOption: Int
)
