/*
 * Carries whether drive detection is on and, optionally, a resume time kept as text.
 */
package com.solvinia.pathmile.network.model

import com.google.gson.annotations.SerializedName

data class DriveDetection(
    @SerializedName("drive_detection")
    var driveDetection: Boolean,
    @SerializedName("resume_detection_at")
    var resumeDetectionAt: String? = null,
)
