package com.solvinia.pathmile.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Relays emitted objects to every current subscriber.
 */
public final class EventBus {

    private final PublishSubject<Object> subject;

    /**
     * Delivery is synchronous, on the emitting thread. Events emitted before anyone subscribes are
     * lost.
     */
    public final void emit(Object o) {
        Intrinsics.checkParameterIsNotNull(o, "o");
        subject.onNext(o);
    }

    /**
     * Subscribers filter by type, so each event class needs a distinct type even when two carry
     * the same data.
     */
    public final Observable<Object> getObservable() {
        return subject;
    }

    public EventBus() {
        PublishSubject<Object> subject = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create<Any>()");
        this.subject = subject;
    }
}
