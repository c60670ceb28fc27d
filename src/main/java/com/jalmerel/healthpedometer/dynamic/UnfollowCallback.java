/*
 * Handles the reply to the fragment's unfollow request. A JSON code of 200 marks the loaded
 * profile as not followed and restyles the follow button to "+关注". It also lowers the member's
 * follow count by one. Any other code, or a reply without a code, shows a failure toast.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

import org.json.JSONException;

/**
 * 取消关注回调函数
 */
class UnfollowCallback implements GJHttpCallBack<HttpClientCommonPostPacket> {
  final DynamicListFragment dynamicListFragment;

  UnfollowCallback(DynamicListFragment dynamicListFragment) {
    this.dynamicListFragment = dynamicListFragment;
  }

  /**
   * A failed request only closes the loading dialog, with no toast and no change to the button.
   */
  @Override
  public void onFail(int resultCode, HttpClientCommonPostPacket packetData, AbsException e) {
    // 取消关注失败
    dynamicListFragment.ShowLoading(false, "");
  }

  @Override
  public void onSuccess(int resultCode, HttpClientCommonPostPacket Packet) {
    try {
      int code = Packet.mJsonObject.getInt("code");
      if (code == 200) {
        // 取消关注成功
        if (dynamicListFragment.personalDynamicList != null) {
          // Matches the look updateHeader gives a profile that is not followed.
          dynamicListFragment.personalDynamicList.attentionStatus = false;
          dynamicListFragment.attentionButton.setText("+关注");
          dynamicListFragment.attentionButton.setTextColor(dynamicListFragment.getActivity().getResources().getColor(R.color.white));
          dynamicListFragment.attentionButton.setBackgroundDrawable(dynamicListFragment
              .getActivity().getResources()
              .getDrawable(R.drawable.explore_friendfeed_btn_plusfriend1));
        }
        // The count drops even when no profile is loaded.
        dynamicListFragment.userInfo.follows--; // 关注数量--
        Toast.makeText(dynamicListFragment.getActivity(), "取消关注成功", Toast.LENGTH_SHORT).show();
      } else {
        // 取消关注失败
        Toast.makeText(dynamicListFragment.getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
      }
    } catch (JSONException e) {
      // 取消关注失败
      Toast.makeText(dynamicListFragment.getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
    }
    // Reached after success, a failure code or a JSON error, so the dialog closes in each of these
    // cases.
    dynamicListFragment.ShowLoading(false, "");
  }
}
