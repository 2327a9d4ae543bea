package com.solvinia.pathmile.network.response.init

import com.google.gson.u.c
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
 * Not every parameter has a default, so there is no no-argument constructor. Gson may then build
 * this object without calling the constructor. In that case the defaults such as the empty strings
 * and the empty mapTiles list are not applied, and a missing key can leave a non-null property
 * holding null at runtime.
 */
data class InitResponse(
    @c("user") var user: User,
    @c("userSettings") val userSettings: UserSettings,
    @c("regions") val regions: List<UserRegionsResponse>,
    @c("defaultSubCategory") val defaultSubCategory: List<SubCategoriesItem>,
    @c("user_sub_categories") val userSubCategories: List<SubCategoriesItem>,
    @c("vehicles") val vehicles: List<Vehicle>,
    @c("categories") val categories: List<Category>,
    @c("mileageRates") val mileageRates: List<MileageRatesResponse>,
    @c("system_options") val systemOptions: SystemOptionsResponse,
    @c("labels") val labels: LabelsResponse,
    @c("company") val company: Company?,
    @c("subscribed") val subscribed: Boolean,
    @c("subscription_expired_title") val subscriptionExpiredTitle: String = "",
    @c("subscription_expired_description") val subscriptionExpiredDescription: String = "",
    @c("subscription_plans_url") val subscriptionPlansUrl: String = "",
    @c("map_tiles") val mapTiles: List<String> = mutableListOf(),
    @c("map_key") val mapKey: String? = null

)
