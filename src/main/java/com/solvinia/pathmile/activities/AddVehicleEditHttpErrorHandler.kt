package com.solvinia.pathmile.activities

import com.google.firebase.crashlytics.FirebaseCrashlytics
import h.b.n.d_2
import retrofit2.HttpException

/**
 * Records only HTTP errors from an edit request in Crashlytics; other errors are ignored here.
 * Shared instance has no state.
 */
internal class AddVehicleEditHttpErrorHandler<T> private constructor() :
    d_2<Throwable> {
    override fun a(t: Throwable) {
        if (t is HttpException) {
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

    companion object {
        val instance = AddVehicleEditHttpErrorHandler<Any>()
    }
}
