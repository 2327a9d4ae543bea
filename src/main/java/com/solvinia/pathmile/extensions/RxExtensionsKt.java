package com.solvinia.pathmile.extensions;

import h.b.e_2;

import java.io.IOException;

import kotlin.t;
import kotlin.z.c.l_2;
import kotlin.z.d.i_2;

import retrofit2.HttpException;
import retrofit2.f_2;
import retrofit2.s;

public final class RxExtensionsKt {
    /**
     * Subscribes on one scheduler and delivers results on another; both callbacks run on the
     * observing scheduler.
     */
    public static final <T> h.b.m.b subscribeSafely(e_2<T> $this$call, l_2<? super T, t> success, l_2<? super Throwable, t> error) {
        i_2.g($this$call, "$this$call");
        i_2.g(success, "success");
        i_2.g(error, "error");
        h.b.m.b it = $this$call.w(h.b.r.a.b()).o(h.b.l.b.a.a()).t(new h.b.n.d_2<T>() {
            @Override
            public final void a(T value) {
                success.invoke(value);
            }
        }, new h.b.n.d_2<Throwable>() {
            @Override
            public final void a(Throwable throwable) {
                // Only HttpException is sent to Crashlytics; IOException and all other errors go
                // unreported, but every error still reaches the error callback.
                if (throwable instanceof HttpException) {
                    com.google.firebase.crashlytics.c.a().d(throwable);
                } else if (throwable instanceof IOException) {
                    // network errors are not reported
                }
                i_2.f(throwable, "it");
                error.invoke(throwable);
            }
        });
        i_2.f(it, "this.subscribeOn(Schedul…t)\n                    })");
        return it;
    }

    /**
     * Same scheduling and error reporting as subscribeSafely, for the other stream type.
     */
    public static final <T> h.b.m.b subscribeSafelyObservable(h.b.i_2<T> $this$call, l_2<? super T, t> success, l_2<? super Throwable, t> error) {
        i_2.g($this$call, "$this$call");
        i_2.g(success, "success");
        i_2.g(error, "error");
        h.b.m.b it = $this$call.j(h.b.r.a.b()).f(h.b.l.b.a.a()).h(new h.b.n.d_2<T>() {
            @Override
            public final void a(T value) {
                success.invoke(value);
            }
        }, new h.b.n.d_2<Throwable>() {
            @Override
            public final void a(Throwable throwable) {
                if (throwable instanceof HttpException) {
                    com.google.firebase.crashlytics.c.a().d(throwable);
                } else if (throwable instanceof IOException) {
                    // network errors are not reported
                }
                i_2.f(throwable, "it");
                error.invoke(throwable);
            }
        });
        i_2.f(it, "this.subscribeOn(Schedul…t)\n                    })");
        return it;
    }

    public static final <T> void enqueueSafely(retrofit2.d_2<T> $this$call, l_2<? super T, t> success, l_2<? super Throwable, t> error) {
        i_2.g($this$call, "$this$call");
        i_2.g(success, "success");
        i_2.g(error, "error");
        // Enqueues asynchronously; failures are reported like subscribeSafely before calling
        // error.
        $this$call.R0(new f_2<T>() {
            @Override
            public void onFailure(retrofit2.d_2<T> call, Throwable throwable) {
                i_2.g(call, "call");
                i_2.g(throwable, "t");
                if (throwable instanceof HttpException) {
                    com.google.firebase.crashlytics.c.a().d(throwable);
                } else if (throwable instanceof IOException) {
                    // network errors are not reported
                }
                error.invoke(throwable);
            }

            @Override
            public void onResponse(retrofit2.d_2<T> call, s<T> response) {
                i_2.g(call, "call");
                i_2.g(response, "response");
                // An unsuccessful HTTP status or a null body calls neither success nor error, so
                // the caller gets no callback at all in those cases.
                if (response.e()) {
                    T body = response.a();
                    if (body != null) {
                        success.invoke(body);
                    }
                }
            }
        });
    }
}
