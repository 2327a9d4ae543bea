/*
 * Turns the text edits of an EditText into an RxJava stream of strings. fromView attaches a
 * TextWatcher that pushes the full current text into a PublishSubject on every change. It then
 * returns that subject as the stream.
 */
package com.solvinia.pathmile.network.response.searchLocation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

public final class RxSearchObservable {
    public static final RxSearchObservable INSTANCE = new RxSearchObservable();

    private RxSearchObservable() {
    }

    public final Observable<String> fromView(final EditText searchView) {
        Intrinsics.checkNotNullParameter(searchView, "searchView");
        // A PublishSubject is hot, so a subscriber sees only the edits made after it subscribes,
        // never the text already in the view.
        final io.reactivex.subjects.PublishSubject<String> subject = io.reactivex.subjects.PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "PublishSubject.create<String>()");
        // Each call adds another listener with its own subject, so calling fromView twice on one
        // view yields two independent streams.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                timber.log.Timber.d("a");
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Emits the whole text after every change, not the changed span. For example,
                // typing "ab" emits "a" and then "ab".
                subject.onNext(String.valueOf(sequence));
            }
        });
        return subject;
    }
}
