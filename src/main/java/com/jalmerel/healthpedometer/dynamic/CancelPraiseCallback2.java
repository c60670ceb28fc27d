/*
 * Handles the server's reply to a cancel-praise request queued by DynamicListAdapter.togglePraise.
 * Success and failure both close the adapter's loading dialog. On success it reverses the praise
 * on the adapter's currentDynamic and redraws the list.
 */
package com.jalmerel.healthpedometer.dynamic;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

class CancelPraiseCallback2 implements
        GJHttpCallBack<HttpClientCommonPostPacket> {

    final DynamicListAdapter adapter;

    CancelPraiseCallback2(final DynamicListAdapter adapter) {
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
                // AddPraise(false) is the counterpart of AddPraiseCallback's AddPraise(true).
                // notifyDataSetChanged then makes bindItemView redraw the praise button from the
                // item's current state.
                adapter.currentDynamic.AddPraise(false);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }
}
