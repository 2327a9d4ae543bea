/*
 * Runs Rx Observables, Singles and Retrofit Calls with success and error callbacks, and reports
 * HTTP failures to Crashlytics before passing them on. The Rx helpers subscribe on the io
 * scheduler, deliver on the Android main thread, and return the Disposable that the caller must
 * keep and dispose. enqueueSafely returns nothing; it relies on Retrofit's own callback dispatch
 * and turns unsuccessful or bodiless responses into an HttpException for the error callback.
 */
package com.solvinia.pathmile.extensions;

import io.reactivex.Observable;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.HttpException;
import retrofit2.Callback;
import retrofit2.Response;

public final class RxExtensionsKt {
    /**
     * Work runs on Schedulers.io() and both callbacks run on the main thread, so success and error
     * may touch UI state. Disposing the returned Disposable stops delivery to both callbacks.
     */
    public static final <T> io.reactivex.disposables.Disposable subscribeSafely(Observable<T> $this$call, Function1<? super T, Unit> success, Function1<? super Throwable, Unit> error) {
        Intrinsics.checkNotNullParameter($this$call, "$this$call");
        Intrinsics.checkNotNullParameter(success, "success");
        Intrinsics.checkNotNullParameter(error, "error");
        io.reactivex.disposables.Disposable it = $this$call.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<T>() {
            @Override
            public final void accept(T value) {
                success.invoke(value);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                // Only an HttpException is recorded in Crashlytics. IOExceptions and any other
                // throwable go straight to the error callback, which is called in every case.
                if (throwable instanceof HttpException) {
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(throwable);
                } else if (throwable instanceof IOException) {
                    // network errors are not reported
                }
                Intrinsics.checkNotNullExpressionValue(throwable, "it");
                error.invoke(throwable);
            }
        });
        Intrinsics.checkNotNullExpressionValue(it, "this.subscribeOn(Schedul…t)\n                    })");
        return it;
    }

    /**
     * Same threading and error reporting as subscribeSafely, but for a Single, so success fires at
     * most once.
     */
    public static final <T> io.reactivex.disposables.Disposable subscribeSafelyObservable(io.reactivex.Single<T> $this$call, Function1<? super T, Unit> success, Function1<? super Throwable, Unit> error) {
        Intrinsics.checkNotNullParameter($this$call, "$this$call");
        Intrinsics.checkNotNullParameter(success, "success");
        Intrinsics.checkNotNullParameter(error, "error");
        io.reactivex.disposables.Disposable it = $this$call.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<T>() {
            @Override
            public final void accept(T value) {
                success.invoke(value);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                if (throwable instanceof HttpException) {
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(throwable);
                } else if (throwable instanceof IOException) {
                    // network errors are not reported
                }
                Intrinsics.checkNotNullExpressionValue(throwable, "it");
                error.invoke(throwable);
            }
        });
        Intrinsics.checkNotNullExpressionValue(it, "this.subscribeOn(Schedul…t)\n                    })");
        return it;
    }

    /**
     * Other name of subscribeSafelyObservable used by callers.
     */
    public static final <T> io.reactivex.disposables.Disposable parse(io.reactivex.Single<T> $this$call, Function1<? super T, Unit> success, Function1<? super Throwable, Unit> error) {
        return subscribeSafelyObservable($this$call, success, error);
    }

    /**
     * Uses Retrofit's asynchronous enqueue, so there is no handle to cancel through here;
     * callbacks run wherever the Retrofit instance dispatches them.
     */
    public static final <T> void enqueueSafely(retrofit2.Call<T> $this$call, Function1<? super T, Unit> success, Function1<? super Throwable, Unit> error) {
        Intrinsics.checkNotNullParameter($this$call, "$this$call");
        Intrinsics.checkNotNullParameter(success, "success");
        Intrinsics.checkNotNullParameter(error, "error");
        $this$call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(retrofit2.Call<T> call, Throwable throwable) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(throwable, "t");
                // Every failure still reaches error after this check; the check only decides
                // whether Crashlytics records it first.
                if (throwable instanceof HttpException) {
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(throwable);
                } else if (throwable instanceof IOException) {
                    // network errors are not reported
                }
                error.invoke(throwable);
            }

            @Override
            public void onResponse(retrofit2.Call<T> call, Response<T> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // An unsuccessful HTTP status or a null body is passed to error as an
                // HttpException.
                if (response.isSuccessful()) {
                    T body = response.body();
                    // A 2xx response with no body, such as a 204, falls through to the
                    // HttpException below.
                    if (body != null) {
                        success.invoke(body);
                        return;
                    }
                }
                // The HttpException wraps the response, so the error callback can read its status
                // code.
                error.invoke(new HttpException(response));
            }
        });
    }
}
