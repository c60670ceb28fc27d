/*
 * Deferred task that asks a CommentPopup's input view to show the input method; CommentPopup.show
 * posts it after opening the window.
 */
package com.jalmerel.healthpedometer.dynamic;

class ShowInputRunnable implements Runnable {
  final CommentPopup commentPopup;

  ShowInputRunnable(CommentPopup commentPopup) {
    this.commentPopup = commentPopup;
  }

  @Override
  public void run() {
    commentPopup.inputView.showInputMethod();
  }
}
