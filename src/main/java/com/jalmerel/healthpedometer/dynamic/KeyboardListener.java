/*
 * A single callback that passes the keyboard state as a boolean.
 */
package com.jalmerel.healthpedometer.dynamic;

public interface KeyboardListener {
  public void onKeyBoardUp(boolean ret);
}
