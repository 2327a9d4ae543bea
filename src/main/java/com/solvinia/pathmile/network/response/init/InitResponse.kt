/*
 * Describes one JSON payload that Gson maps into a single object holding the user, their account
 * setup, the reference lists for regions, vehicles, categories and rates, and the subscription
 * state. Each property is bound to the JSON key given in its @SerializedName string, not to its
 * Kotlin name. Some keys are camelCase and others snake_case, so a property can be renamed safely
 * but its annotation string must match the server's key exactly.
 */
package com.solvinia.pathmile.network.response.init

import com.google.gson.annotations.SerializedName
import com.solvinia.pathmile.network.response.User
import com.solvinia.pathmile.network.response.company.Company
import com.solvinia.pathmile.network.response.driveCategories.Category
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem
import com.solvinia.pathmile.network.response.labelResponse.LabelsResponse
import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse
import com.solvinia.pathmile.network.response.systemOptions.SystemOptionsResponse
import com.solvinia.pathmile.network.response.userRegions.UserRegionsResponse
import com.solvinia.pathmile.room.models.Vehicle

/**
 * Only company and mapKey are declared nullable. The three subscription text fields, mapTiles and
 * mapKey have Kotlin defaults that apply when the constructor is called without them. user is the
 * only var, so it can be replaced after the object is built while every other property stays
 * fixed.
 */
data class InitResponse(
    @SerializedName("user") var user: User,
    @SerializedName("userSettings") val userSettings: UserSettings,
    @SerializedName("regions") val regions: List<UserRegionsResponse>,
    @SerializedName("defaultSubCategory") val defaultSubCategory: List<SubCategoriesItem>,
    @SerializedName("user_sub_categories") val userSubCategories: List<SubCategoriesItem>,
    @SerializedName("vehicles") val vehicles: List<Vehicle>,
    @SerializedName("categories") val categories: List<Category>,
    @SerializedName("mileageRates") val mileageRates: List<MileageRatesResponse>,
    @SerializedName("system_options") val systemOptions: SystemOptionsResponse,
    @SerializedName("labels") val labels: LabelsResponse,
    @SerializedName("company") val company: Company?,
    @SerializedName("subscribed") val subscribed: Boolean,
    @SerializedName("subscription_expired_title") val subscriptionExpiredTitle: String = "",
    @SerializedName("subscription_expired_description") val subscriptionExpiredDescription: String = "",
    @SerializedName("subscription_plans_url") val subscriptionPlansUrl: String = "",
    @SerializedName("map_tiles") val mapTiles: List<String> = mutableListOf(),
    @SerializedName("map_key") val mapKey: String? = null

)
