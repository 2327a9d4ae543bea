/*
 * A shared single-argument Kotlin function that takes a Throwable, discards it and returns Unit,
 * for calls that require an error handler but need no reaction.
 */
package com.solvinia.pathmile.navigation.reports.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IgnoreErrorCallback extends Lambda implements Function1 {
   public static final IgnoreErrorCallback INSTANCE = new IgnoreErrorCallback();

   IgnoreErrorCallback() {
      super(1);
   }

   @Override
   public Object invoke(Object error) {
      this.invoke((Throwable) error);
      return Unit.INSTANCE;
   }

   // Errors are deliberately ignored.
   public final void invoke(Throwable it) {
   }
}
