package com.solvinia.pathmile.network.response.searchLocation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import h.b.e_2;

import kotlin.z.d.i_2;

/**
 * Turns typing in an EditText into a stream of strings.
 */
public final class RxSearchObservable {
    public static final RxSearchObservable INSTANCE = new RxSearchObservable();

    private RxSearchObservable() {
    }

    public final e_2<String> fromView(final EditText searchView) {
        i_2.g(searchView, "searchView");
        // A PublishSubject only passes on text typed after subscribing; earlier text is not
        // replayed.
        final h.b.s.a<String> subject = h.b.s.a.B();
        i_2.f(subject, "PublishSubject.create<String>()");
        // The listener is never removed, so the subject keeps receiving text for as long as the
        // view lives.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                n.a.a.a("a");
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Emits the full current text on every change, including an empty string when the
                // field is cleared.
                subject.h(String.valueOf(sequence));
            }
        });
        return subject;
    }
}
