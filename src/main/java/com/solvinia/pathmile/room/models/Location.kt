/*
 * Holds one position fix; id sits outside the constructor, so equals, hashCode and copy ignore it.
 */
package com.solvinia.pathmile.room.models

data class Location(
    var latitude: Double,
    var longitude: Double,
    var accuracy: Float,
    val time: Long
) {
    var id: Int? = null
}
