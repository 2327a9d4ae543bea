/*
 * Callback that receives an ObservableScrollView's new and old scroll offsets along with an int
 * isFooterVisible value.
 */
package com.solvinia.pathmile.shared.helpers;

public interface ScrollListener {
  void onScrollChanged(ObservableScrollView observableScrollView, int x, int y, int oldX, int oldY, int isFooterVisible);
}
