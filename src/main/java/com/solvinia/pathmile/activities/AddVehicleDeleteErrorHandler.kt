package com.solvinia.pathmile.activities

import h.b.n.d_2

/**
 * Logs any error from a delete request. The type parameter is unused; one shared instance serves
 * every call.
 */
internal class AddVehicleDeleteErrorHandler<T> private constructor() :
    d_2<Throwable> {
    override fun a(t: Throwable) {
        n.a.a.b(t)
    }

    companion object {
        val instance = AddVehicleDeleteErrorHandler<Any>()
    }
}
