/*
 * Declares no state or methods, so instances differ only by class.
 */
package com.solvinia.pathmile.bus;

public final class EmptySignalAlt {
}
