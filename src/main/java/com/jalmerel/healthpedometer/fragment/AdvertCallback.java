/*
 * Handles the reply to the home screen's advert request. On success it builds an AdvertMessage
 * from the packet's JSON and, when the content is not empty, writes that text onto the last page
 * of the home fragment's page adapter inside viewFlow. A failure is only logged.
 */
package com.jalmerel.healthpedometer.fragment;

import android.text.TextUtils;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.AdvertMessage;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.util.LogUtils;

class AdvertCallback implements
		GJHttpCallBack<HttpClientCommonGetPacket> {
	final HomeFagOld	homeFragment;

	AdvertCallback(HomeFagOld homeFragment) {
		super();
		this.homeFragment = homeFragment;
	}

	@Override
	public void onFail(int taskId, HttpClientCommonGetPacket postPacket, AbsException exception) {
		LogUtils.d("HomeFag", "requestAdvertMessage fail!");
	}

	@Override
	public void onSuccess(int taskId, HttpClientCommonGetPacket postPacket) {
		try {
			AdvertMessage advertMessage = AdvertMessage
					.createAdertMessage(postPacket.jsonObject);
			// Empty content leaves the page's current advert text in place. An AbsException thrown
			// while parsing also changes nothing.
			if (!TextUtils.isEmpty(advertMessage.content)) {
				this.homeFragment.pageAdapter.updateAdvertMessage(
						this.homeFragment.viewFlow, advertMessage.content,
						this.homeFragment.pageAdapter.getCount() - 1);
			}
		} catch (AbsException e) {
		}
	}

}
