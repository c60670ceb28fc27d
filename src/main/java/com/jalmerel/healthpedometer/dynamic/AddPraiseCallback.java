/*
 * Handles the server's reply to an add-praise request queued by DynamicListAdapter.togglePraise.
 * Success and failure both close the adapter's loading dialog first. On success it updates the
 * item held in the adapter's currentDynamic and redraws the list.
 */
package com.jalmerel.healthpedometer.dynamic;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class AddPraiseCallback implements
        GJHttpCallBack<HttpClientCommonPostPacket> {

    final DynamicListAdapter adapter;

    AddPraiseCallback(final DynamicListAdapter adapter) {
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
            // Data changes only when the response's "code" field is 200. Any exception while
            // reading the JSON is swallowed, so the item and the list stay as they were.
            if (basePacket.mJsonObject.getInt("code") == 200) {
                adapter.currentDynamic.AddPraise(true);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }
}
