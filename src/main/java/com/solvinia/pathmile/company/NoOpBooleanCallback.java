/*
 * Supplies one shared Function1 that takes a Boolean and does nothing, for calls that need a
 * callback whose result is ignored. invoke unboxes the argument, passes it to consume, then
 * returns Unit.
 */
package com.solvinia.pathmile.company;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Callback that ignores its boolean result.
 */
final class NoOpBooleanCallback extends Lambda implements Function1 {

  public static final NoOpBooleanCallback INSTANCE;

  public Object invoke(Object value) {
    this.consume((Boolean) value);
    return Unit.INSTANCE;
  }

  public final void consume(boolean value) {
    return;
  }

  NoOpBooleanCallback() {
    super(1);
  }

  static {
    NoOpBooleanCallback instance = new NoOpBooleanCallback();
    INSTANCE = instance;
  }
}
