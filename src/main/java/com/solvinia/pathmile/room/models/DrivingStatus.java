/*
 * Mutable record of a driving status holding a boolean state and an int type, with a nullable id
 * that the constructor leaves unset.
 */
package com.solvinia.pathmile.room.models;

public final class DrivingStatus {

  /**
   * Null until setId is called, because the constructor never assigns it.
   */
  private Integer id;

  private boolean state;

  private int type;

  public DrivingStatus(boolean state, int type) {
    this.state = state;
    this.type = type;
  }

  public final Integer getId() {
    return id;
  }

  public final boolean getState() {
    return state;
  }

  public final int getType() {
    return type;
  }

  public final void setId(Integer id) {
    this.id = id;
  }

  public final void setState(boolean state) {
    this.state = state;
  }

  public final void setType(int type) {
    this.type = type;
  }
}
