/*
 * A comment entry bar that inflates its own layout and holds the feed being commented on plus,
 * when replying, the comment being answered. Its only click listener is on the send button. A
 * click there hides the soft keyboard first and is then passed to the listener set by
 * setChildViewsOnClickListener. DynamicDetailActivity registers itself as that listener and, on
 * send, reads getInputText, getComment and getUserIds. The owner must call setComment to switch
 * between a plain comment and a reply, and showInputMethod to focus the field and raise the
 * keyboard.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.Comment;
import com.jalmerel.healthpedometer.domain.Dynamic;
import com.jalmerel.healthpedometer.domain.UserInfo;

import java.util.ArrayList;

public class CommentInputView extends FrameLayout implements OnClickListener, KeyboardListener {

	// view
	private View sendButton;
	private IWEditText inputEdit;
	private TextView toWhoTextView;

	/**
	 * Feed the input belongs to; stored and returned as given, and never read inside this view.
	 */
	private Dynamic feed;
	/**
	 * Comment being replied to, or null when the text is a plain comment on the feed.
	 */
	private Comment comment;

	/**
	 * Receives every click this view handles, after the send button has hidden the keyboard.
	 */
	private OnClickListener childViewsClickListener;
	protected ArrayList<UserInfo> userList = new ArrayList<UserInfo>();

	private Handler handler = new Handler();

	public CommentInputView(Context context) {
		super(context);
		initViews();
	}

	public CommentInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		// Clears any children first so the frame always holds exactly one inflated copy of the
		// layout.
		this.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the XML root's layout params are dropped; addView supplies
		// full width and wrap-content height instead.
		View view = inflater.inflate(R.layout.include_dynamic_comment_input, null);
		this.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		sendButton = view.findViewById(R.id.sendcomment_btn);
		sendButton.setOnClickListener(this);

		inputEdit = (IWEditText) view.findViewById(R.id.input_edit);
		// Registers this view as the field's keyboard observer; onKeyBoardUp ignores the callback.
		inputEdit.setObserver(this);

		toWhoTextView = (TextView) view.findViewById(R.id.towho_tv);
	}

	/**
	 * 获取Comment对象
	 * 
	 * @return 评论对象
	 */
	public Comment getComment() {
		return comment;
	}

	/**
	 * 获取Feed对象
	 * 
	 * @return 动态对象
	 */
	public Dynamic getFeed() {
		return feed;
	}

	public String getInputText() {
		return inputEdit.getEditableText().toString();
	}

	public String getUserIds() {
		// Returns the replied comment's nickName, or null with no reply target. SendComment treats
		// null as "post a new comment" and non-null as "send a reply".
		return comment != null ? comment.nickName : null;
	}

	public void hideInputMethod() {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard before forwarding, so the owner's handler runs with the keyboard
		// already dismissed.
		switch (v.getId()) {
		case R.id.sendcomment_btn:
			// 隐藏键盘
			hideInputMethod();
			break;
		}
		if (childViewsClickListener != null) {
			childViewsClickListener.onClick(v);
		}
	}

	@Override
	public void onKeyBoardUp(boolean isUp) {

	}

	public void setChildViewsOnClickListener(OnClickListener l) {
		this.childViewsClickListener = l;
	}

	public void setComment(Comment comment) {
		this.comment = comment;

		// For a reply the hint names the target, for example "回复  Ann:". Setting null clears the
		// hint.
		if (this.comment != null) {
			toWhoTextView.setVisibility(View.GONE);
			inputEdit.setHint("回复  " + this.comment.nickName + ":");
		} else {
			toWhoTextView.setVisibility(View.GONE);
			inputEdit.setHint("");
		}
	}

	/**
	 * 设置Feed对象
	 * 
	 * @param feed
	 *            动态对象
	 */
	public void setFeed(Dynamic feed) {
		this.feed = feed;
	}

	public void setInputText(String text) {
		inputEdit.setText(text);
	}

	public void showInputMethod() {
		// The field is made focusable before requestFocus, which fails on a view that cannot take
		// focus. The keyboard is then requested with no flags.
		inputEdit.setFocusable(true);
		inputEdit.setFocusableInTouchMode(true);
		inputEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputEdit, 0);
	}

}
