/*
 * An EditText that tells a KeyboardListener whether the keyboard is up. It reports true when a
 * plain tap is released or the D-pad center key comes up. It reports false when back comes up or
 * the Done action hides the soft keyboard. A caller that starts a long click sets longClicked so
 * the next release is not reported.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class IWEditText extends EditText {

  private int chatStatus = 257;
  private boolean longClicked = false;
  private KeyboardListener observer;

  /**
   * Each constructor drops focus at once; onTouchEvent requests it again on touch.
   */
  public IWEditText(Context context) {
    super(context);
    clearFocus();
  }

  public IWEditText(Context context, AttributeSet attr) {
    super(context, attr);
    clearFocus();
  }

  public IWEditText(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
    clearFocus();
  }

  public int getChatStatus() {
    return this.chatStatus;
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    final InputConnection connection = super.onCreateInputConnection(outAttrs);
    return connection;
  }

  @Override
  public void onEditorAction(int actionCode) {
    // Only Done is handled: it hides the soft keyboard and notifies the observer; other action
    // codes are not passed to EditText.
    if (actionCode == EditorInfo.IME_ACTION_DONE) {
      final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
          Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        observer.onKeyBoardUp(false);
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Key code 66 is consumed on key down, so EditText never receives it.
    if (keyCode == 66) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // With no observer set, key-up events go straight to EditText.
    if (observer != null) {
      switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        observer.onKeyBoardUp(false);
        break;
      case KeyEvent.KEYCODE_DPAD_CENTER:
        observer.onKeyBoardUp(true);
        break;
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onPrivateIMECommand(String action, Bundle data) {
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    final int type = event.getAction();

    // Focus is requested before the touch is handled, undoing the constructors' clearFocus.
    requestFocus();
    boolean ret = true;
    try {
      // An exception from EditText's handling is dropped and the event counts as handled.
      ret = super.onTouchEvent(event);
    } catch (Exception e) {
    }

    // A handled touch that was not a long click reports the keyboard as up on release. The flag is
    // reset on each release, so only the touch after setLongClicked(true) is skipped.
    if (type == MotionEvent.ACTION_UP) {
      if (ret && !longClicked) {
        if (observer != null) {
          observer.onKeyBoardUp(true);
        }
      }
      longClicked = false;
    }
    return ret;
  }

  public void setChatStatus(int chatStatus) {
    this.chatStatus = chatStatus;
  }

  public void setLongClicked(boolean longClicked) {
    this.longClicked = longClicked;
  }

  public void setObserver(KeyboardListener observer) {
    this.observer = observer;
  }
}
