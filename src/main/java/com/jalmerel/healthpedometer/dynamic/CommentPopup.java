/*
 * Shows a comment input view in a popup pinned to the bottom of a parent view and hands the send
 * button's click to a SendCommentListener. The listener gets the feed post, the comment being
 * answered, the typed text and the user ids the input view collected. Callers fill the view
 * through the setters, then call show, which opens the window and posts the keyboard request to
 * run afterwards.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.Comment;
import com.jalmerel.healthpedometer.domain.Dynamic;

public class CommentPopup implements View.OnClickListener {
  private Context context;
  private SendCommentListener listener;
  /**
   * Created with the popup; show posts to it so the keyboard request runs after showAtLocation has
   * opened the window.
   */
  private Handler handler = new Handler();
  CommentInputView inputView;
  private PopupWindow popupWindow;

  public CommentPopup(Context c, SendCommentListener l) {
    context = c;
    listener = l;
    inputView = new CommentInputView(context);
    inputView.setChildViewsOnClickListener(this);
    // Focusable popup, as wide as the parent and as tall as its content, so the input view can
    // take keyboard focus.
    popupWindow = new PopupWindow(inputView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setOutsideTouchable(false);
    // The window resizes when the soft keyboard opens.
    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
  }

  public void dismiss() {
    popupWindow.dismiss();
  }

  public Comment getComment() {
    return inputView.getComment();
  }

  public Dynamic getFeed() {
    return inputView.getFeed();
  }

  public boolean isShowing() {
    return popupWindow.isShowing();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    // Only the send button is handled; with no listener the click is dropped and the popup stays
    // open.
    case R.id.sendcomment_btn:
      if (listener != null) {
        listener.onSendComment(inputView.getFeed(), inputView.getComment(),
            inputView.getInputText(), inputView.getUserIds());
      }
      break;
    }
  }

  public void setComment(Comment comment) {
    inputView.setComment(comment);
  }

  public void setFeed(Dynamic Dynamic) {
    inputView.setFeed(Dynamic);
  }

  public void setInputText(String text) {
    inputView.setInputText(text);
  }

  public void show(View parent) {
    popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    handler.post(new ShowInputRunnable(this));
  }
}
