/*
 * Receives a comment submission: the feed post, the comment being answered, the typed text and a
 * string of user ids.
 */
package com.jalmerel.healthpedometer.dynamic;

import com.jalmerel.healthpedometer.domain.Comment;
import com.jalmerel.healthpedometer.domain.Dynamic;

public interface SendCommentListener {
  public void onSendComment(Dynamic feed, Comment comment, String message, String someoneids);
}
