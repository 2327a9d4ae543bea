/*
 * Holds a path's details section as one untyped, nullable value.
 */
package com.solvinia.pathmile.network.response.routeService

data class Details(
    val any: Any? = null,
) {

}
