/*
 * Reports failed vehicle-creation requests to Crashlytics, but only when the throwable is a
 * Retrofit HttpException; other errors are ignored here. One shared instance serves all calls.
 */
package com.solvinia.pathmile.activities

import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.functions.Consumer
import retrofit2.HttpException

internal class AddVehicleActivityHttpErrorHandler<T> private constructor() :
    Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if (t is HttpException) {
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

    companion object {
        val instance = AddVehicleActivityHttpErrorHandler<Any>()
    }
}
