package com.solvinia.pathmile.network.interfaces;

import h.b.i_2;

/**
 * Common shape for repositories that fetch a list by an int argument.
 */
public interface Repository<T>
{
    i_2<T> getAll(final int p0);
}
