/*
 * Pairs a month name with its integer position, without Gson annotations.
 */
package com.solvinia.pathmile.network.model

data class MonthsModel(
    val position: Int,
    val name: String,
)
