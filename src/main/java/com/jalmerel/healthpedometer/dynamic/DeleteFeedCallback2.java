/*
 * Handles the reply to the delete request sent by DynamicListAdapter.deleteFeed. Success and
 * failure both close the loading dialog. Only a successful reply removes the item, and the removal
 * is done by the adapter's fragment, not by the adapter.
 */
package com.jalmerel.healthpedometer.dynamic;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

class DeleteFeedCallback2 implements
        GJHttpCallBack<HttpClientCommonGetPacket> {

    final DynamicListAdapter adapter;

    DeleteFeedCallback2(final DynamicListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFail(int requestCode,
                       HttpClientCommonGetPacket baseHttpPacket, AbsException exception) {
        adapter.dismissLoadingDialog();
    }

    @Override
    public void onSuccess(int requestCode, HttpClientCommonGetPacket basePacket) {
        adapter.dismissLoadingDialog();
        try {
            if (basePacket.jsonObject.getInt("code") == 200) {
                // The item removed is currentDynamic as it stands when the reply arrives, which
                // deleteFeed set just before sending.
                adapter.fragment.DeleteDynamic(adapter.currentDynamic);
            }
        } catch (Exception e) {
        }
    }
}
