/*
 * Immutable value pairing a category with a position, with equality and hashing over both fields.
 */
package com.solvinia.pathmile.recycler;

import org.jetbrains.annotations.NotNull;

public final class SwipeResponse {

  private final int category;

  private final int position;

  public SwipeResponse(int category, int position) {
    this.category = category;
    this.position = position;
  }

  public final int getCategory() {
    return category;
  }

  public final int getPosition() {
    return position;
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof SwipeResponse) {
        SwipeResponse that = (SwipeResponse) other;
        if (this.category == that.category && this.position == that.position) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    // Combines both fields, so equal objects hash alike. For example, category 2 and position 5
    // give 2 * 31 + 5 = 67.
    return this.category * 31 + this.position;
  }

  @NotNull
  public String toString() {
    return "SwipeResponse(category=" + this.category + ", position=" + this.position + ")";
  }
}
