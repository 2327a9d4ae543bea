package com.solvinia.pathmile.activities

import h.b.n.d_2

/**
 * Logs any error from an edit request. The type parameter is unused; one shared instance serves
 * every call.
 */
internal class AddVehicleEditErrorHandler<T> private constructor() :
    d_2<Throwable> {
    override fun a(t: Throwable) {
        n.a.a.b(t)
    }

    companion object {
        val instance = AddVehicleEditErrorHandler<Any>()
    }
}
