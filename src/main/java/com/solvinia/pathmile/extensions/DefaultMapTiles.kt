package com.solvinia.pathmile.extensions

/**
 * Tile servers used until the init call has stored the account's own list.
 */
object DefaultMapTiles {

    fun defaults(): Array<String> {
        return arrayOf(
            "https://a.tile.openstreetmap.org/",
            "https://b.tile.openstreetmap.org/",
            "https://c.tile.openstreetmap.org/"
        )
    }
}
