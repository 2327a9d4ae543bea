/*
 * Carries one drive as a request body. Points are DriveRequestPoint objects, while region_location
 * and last_drive_location are single Point values. localId, points and regionLocation are vars, so
 * they can be set after construction, and every property defaults to null. @JvmOverloads gives
 * Java callers constructors that take leading subsets of the parameters.
 */
package com.solvinia.pathmile.network.response.drive

import com.google.gson.annotations.SerializedName

data class DriveRequest @JvmOverloads constructor(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("local_id") var localId: String? = null,
    @SerializedName("vehicle_id") val vehicleId: Int? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("points") var points: List<DriveRequestPoint>? = null,
    @SerializedName("miles") val miles: Double? = null,
    @SerializedName("start_location") val startLocation: String? = null,
    @SerializedName("category_id") val categoryId: Int? = null,
    @SerializedName("sub_category_id") val subCategoryId: Int? = null,
    @SerializedName("end_location") val endLocation: String? = null,
    @SerializedName("end") val end: String? = null,
    @SerializedName("potential") val potential: String? = null,
    @SerializedName("region_location") var regionLocation: Point? = null,
    @SerializedName("last_drive_location") val lastDriveLocation: Point? = null
)
