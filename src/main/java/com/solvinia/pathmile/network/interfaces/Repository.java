/*
 * Generic base: a single getAll that takes an int and returns a Single.
 */
package com.solvinia.pathmile.network.interfaces;

import io.reactivex.Single;

public interface Repository<T>
{
    Single<T> getAll(final int p0);
}
