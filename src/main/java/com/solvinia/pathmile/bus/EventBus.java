/*
 * Passes each object given to emit, or to any of its aliases, into one PublishSubject that was
 * created in the constructor. Every observable getter returns that same subject, so all callers
 * share one stream. A subscriber receives only the objects emitted after it subscribes, because a
 * PublishSubject keeps no earlier items.
 */
package com.solvinia.pathmile.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Relays emitted objects to every current subscriber.
 */
public final class EventBus {

    /**
     * The only state this class has; it is shared by every emit alias and every getter.
     */
    private final PublishSubject<Object> subject;

    public final void emit(Object o) {
        // Null is rejected here, before it reaches the subject, with an exception.
        Intrinsics.checkParameterIsNotNull(o, "o");
        subject.onNext(o);
    }

    /**
     * Other names of emit used by callers.
     */
    public final void post(Object o) {
        emit(o);
    }

    public final void send(Object o) {
        emit(o);
    }

    public final void onNext(Object o) {
        emit(o);
    }

    public final Observable<Object> getObservable() {
        return subject;
    }

    /**
     * Other names of getObservable used by callers.
     */
    public final Observable<Object> toObservable() {
        return getObservable();
    }

    public final Observable<Object> getEvents() {
        return getObservable();
    }

    public final Observable<Object> bus() {
        return getObservable();
    }

    public EventBus() {
        PublishSubject<Object> subject = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create<Any>()");
        this.subject = subject;
    }
}
