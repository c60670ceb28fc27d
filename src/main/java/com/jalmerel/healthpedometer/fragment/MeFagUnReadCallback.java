/*
 * Receives the unread-message query result and shows or hides the tip marker inside the fragment's
 * message row: visible when unRead is positive, invisible otherwise.
 */
package com.jalmerel.healthpedometer.fragment;

import android.view.View;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UnReadSMessage;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

class MeFagUnReadCallback implements GJHttpCallBack<HttpClientCommonGetPacket> {
        final MeFag meFag;
        MeFagUnReadCallback(MeFag meFag) {
            this.meFag = meFag;
        }
        @Override
        public void onSuccess(int i, HttpClientCommonGetPacket httpClientCommonGetPacket) {
            try {
                // A parse failure throws AbsException, which is caught and ignored, leaving the
                // marker as it was.
                UnReadSMessage unReadSMessage = UnReadSMessage.createFromJson(httpClientCommonGetPacket.jsonObject);
                // The marker is found inside R.id.fag_me_message, so rootView must already be
                // inflated. INVISIBLE rather than GONE keeps the marker's space, so the row layout
                // does not shift.
                View layoutItemTip = meFag.rootView.findViewById(R.id.fag_me_message).findViewById(R.id.layout_item_mefag_tip);
                //判断是否有未读得信息
                layoutItemTip.setVisibility(unReadSMessage.unRead > 0 ? View.VISIBLE : View.INVISIBLE);
            } catch (AbsException e) {
            }
        }

        /**
         * A failed request leaves the marker unchanged.
         */
        @Override
        public void onFail(int i, HttpClientCommonGetPacket httpClientCommonGetPacket, AbsException e) {

        }
    }
