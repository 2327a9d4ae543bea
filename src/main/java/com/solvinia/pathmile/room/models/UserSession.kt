/*
 * Pairs a token with a logged-in flag; id sits outside the constructor, so equality ignores it.
 */
package com.solvinia.pathmile.room.models

data class UserSession(
    val token: String,
    val loggedIn: Boolean
) {
    var id: Int? = null
}
