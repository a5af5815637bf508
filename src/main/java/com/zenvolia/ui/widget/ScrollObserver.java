/*
 * Callback receiving a horizontal and vertical scroll amount, dx and dy.
 */
package com.zenvolia.ui.widget;

public interface ScrollObserver {
  void onScrolled(int dx, int dy);
}
