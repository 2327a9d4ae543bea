/*
 * Logs every error from a vehicle-deletion request with Timber, through one shared instance.
 */
package com.solvinia.pathmile.activities

import io.reactivex.functions.Consumer

internal class AddVehicleDeleteErrorHandler<T> private constructor() :
    Consumer<Throwable> {
    override fun accept(t: Throwable) {
        timber.log.Timber.e(t)
    }

    companion object {
        val instance = AddVehicleDeleteErrorHandler<Any>()
    }
}
