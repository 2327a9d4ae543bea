package com.solvinia.pathmile.extensions

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

import retrofit2.Call

/**
 * Kotlin forms of RxExtensionsKt: the receiver form `call.enqueueSafely(..)` and the plain form
 * `enqueueSafely(call, ..)` both hand on to the Java functions. Parameter names are the ones the
 * callers name.
 */
fun <T> Call<T>.enqueueSafely(onSuccess: (T) -> Unit, onFailure: (Throwable) -> Unit) {
    RxExtensionsKt.enqueueSafely(this, onSuccess, onFailure)
}

@JvmName("enqueueSafelyCall")
fun <T> enqueueSafely(call: Call<T>, success: (T) -> Unit, error: (Throwable) -> Unit) {
    RxExtensionsKt.enqueueSafely(call, success, error)
}

fun <T> Observable<T>.subscribeSafely(success: (T) -> Unit, error: (Throwable) -> Unit): Disposable {
    return RxExtensionsKt.subscribeSafely(this, success, error)
}

fun <T> Single<T>.subscribeSafelyObservable(success: (T) -> Unit, error: (Throwable) -> Unit): Disposable {
    return RxExtensionsKt.subscribeSafelyObservable(this, success, error)
}

@JvmName("subscribeSafelyObservableCall")
fun <T> subscribeSafelyObservable(single: Single<T>, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
    return RxExtensionsKt.subscribeSafelyObservable(single, onSuccess, onError)
}
