package com.solvinia.pathmile.room.models

/**
 * type tells the stored positions apart (the app writes types 2 and 3) and is the key the location
 * store reads and replaces them by.
 */
data class LastLocation(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val time: Long,
    val type: Int
)
