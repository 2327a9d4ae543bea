/*
 * Write contract for one entity type: insert a new T or update a stored one.
 */
package com.solvinia.pathmile.dao;

public interface EntityWriter<T> {
  void insert(T entity);

  void update(T entity);
}
