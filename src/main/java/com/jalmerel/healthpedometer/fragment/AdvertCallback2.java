/*
 * Handles the reply to the home page's advert request. On success it parses the packet's JSON into
 * an AdvertMessage and shows its text on the fragment's pager; a failed request is only logged.
 */
package com.jalmerel.healthpedometer.fragment;

import android.text.TextUtils;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.AdvertMessage;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.util.LogUtils;

class AdvertCallback2 implements GJHttpCallBack<HttpClientCommonGetPacket> {
	final HomeFag fragment;
	AdvertCallback2(HomeFag f) {
		fragment = f;
	}

	@Override
	public void onFail(int taskId, HttpClientCommonGetPacket packet, AbsException exception) {
		LogUtils.d("HomeFag", "requestAdvertMessage fail!");
	}

	@Override
	public void onSuccess(int taskId, HttpClientCommonGetPacket packet) {
		try {
			AdvertMessage message = AdvertMessage.createAdertMessage(packet.jsonObject);
			if (!TextUtils.isEmpty(message.content)) {
				// The text goes to the last page, index getCount() - 1, so with 30 pages it lands
				// on page 29. Empty content leaves the page's existing message in place.
				fragment.pageAdapter.updateAdvertMessage(fragment.viewPager, message.content, fragment.pageAdapter.getCount() - 1);
			}
		} catch (AbsException e) {
		}
	}
}
