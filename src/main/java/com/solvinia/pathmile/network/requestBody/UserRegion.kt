/*
 * Groups a region's name, address, location and radius, each held as a non-null string without
 * serialization annotations.
 */
package com.solvinia.pathmile.network.requestBody

data class UserRegion(
    val name: String,
    val address: String,
    val location: String,
    val radius: String
)
