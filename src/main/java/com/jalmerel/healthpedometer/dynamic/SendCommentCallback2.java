/*
 * Handles the reply to a comment or reply sent from DynamicListAdapter.onSendComment. Success and
 * failure both close the loading dialog. On a 200 code with at least one parsed comment, it swaps
 * that list into the adapter's currentDynamic, closes and clears the comment popup, and redraws
 * the list.
 */
package com.jalmerel.healthpedometer.dynamic;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.Comment;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

import java.util.List;

class SendCommentCallback2 implements
        GJHttpCallBack<HttpClientCommonPostPacket> {

    final DynamicListAdapter adapter;

    SendCommentCallback2(final DynamicListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFail(int requestCode,
                       HttpClientCommonPostPacket baseHttpPacket, AbsException exception) {
        adapter.dismissLoadingDialog();
    }

    @Override
    public void onSuccess(int requestCode, HttpClientCommonPostPacket basePacket) {
        adapter.dismissLoadingDialog();
        try {
            if (basePacket.mJsonObject.getInt("code") == 200) {
                // An empty or null parse result leaves the item, the popup and its input text
                // untouched. Any exception, such as a missing "code" field, is swallowed the same
                // way.
                List<Comment> comments = Comment.createFromJson(basePacket.mJsonObject);
                if (comments != null && comments.size() > 0) {
                    // The item's comments are replaced by the parsed list, not appended to, so
                    // currentDynamic ends up holding exactly what this response contains.
                    adapter.currentDynamic.comments.clear();
                    adapter.currentDynamic.comments.addAll(comments);
                    adapter.commentDialog.dismiss();
                    adapter.commentDialog.setInputText("");
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }
}
