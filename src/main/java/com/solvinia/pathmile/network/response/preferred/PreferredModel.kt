/*
 * Pairs a name with a flag saying whether it is a section.
 */
package com.solvinia.pathmile.network.response.preferred

data class PreferredModel(
    val name: String,
    val isSection: Boolean
)
