/*
 * Handles the server reply to a follow request by reading and changing fields of
 * DynamicListFragment directly. A reply whose JSON code is 200 marks the shown profile as
 * followed, restyles its button when a profile list is loaded, and increments the user's follow
 * count. Any other code, or a JSON error, only shows a failure toast.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

import org.json.JSONException;

/**
 * 关注的回调
 */
class DynamicFollowCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {
    final DynamicListFragment fragment;

    DynamicFollowCallback(DynamicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(int requestId, HttpClientCommonPostPacket packet, AbsException exception) {
        fragment.ShowLoading(false, "");
    }

    @Override
    public void onSuccess(int requestId, HttpClientCommonPostPacket packet) {
        try {
            // A reply without a "code" key throws JSONException and ends in the same failure toast
            // as a non-200 code.
            if (packet.mJsonObject.getInt("code") == 200) {
                if (fragment.personalDynamicList != null) {
                    fragment.personalDynamicList.attentionStatus = true;
                    fragment.attentionButton.setText("已关注");
                    fragment.attentionButton.setTextColor(fragment.getActivity().getResources().getColor(R.color.commentgray));
                    fragment.attentionButton.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.explore_friendfeed_btn_plusfriend2));
                }

                ++fragment.userInfo.follows;
                Toast.makeText(fragment.getActivity(), "关注成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(fragment.getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
        }

        // The loading indicator is hidden after every success path, the same as in onFail.
        fragment.ShowLoading(false, "");
    }
}
