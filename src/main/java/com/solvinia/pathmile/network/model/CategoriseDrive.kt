/*
 * Pairs a drive id with a category id, optionally a sub-category and last drive id; each field
 * carries @Expose and a snake_case Gson key.
 */
package com.solvinia.pathmile.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CategoriseDrive(

    @SerializedName("drive_id")
    @Expose
    var driveId: Int,

    @SerializedName("category_id")
    @Expose
    var categoryId: Int,

    @SerializedName("sub_category_id")
    @Expose
    var subCategoryId: Int? = null,

    @SerializedName("last_drive_id")
    @Expose
    var lastDriveId: Int? = null

)
