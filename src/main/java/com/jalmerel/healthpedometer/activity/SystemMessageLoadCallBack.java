/*
 * Parses a page of system messages from the reply into SystemMessageAct.messages and updates page.
 * It then posts what 3 when the page is short, followed by what 1 to redraw. Network failures and
 * parse errors post what 2 with an error text.
 */
package com.jalmerel.healthpedometer.activity;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.SystemMessage;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;

import java.util.ArrayList;

class SystemMessageLoadCallBack implements
        GJHttpCallBack<HttpClientCommonPostPacket> {

    final SystemMessageAct activity;
    private final boolean refresh;

    SystemMessageLoadCallBack(SystemMessageAct activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onFail(int arg0, HttpClientCommonPostPacket arg1, AbsException arg2) {
        activity.handler.obtainMessage(2, "获取消息失败").sendToTarget();
    }

    @Override
    public void onSuccess(int arg0, HttpClientCommonPostPacket arg1) {
        try {
            ArrayList<SystemMessage> list = SystemMessage
                    .createFromJson(arg1.mJsonObject);

            // A refresh replaces the list; a load-more appends to it.
            if (refresh) {
                activity.messages.clear();
            }
            activity.messages.addAll(list);
            // A page under 10 items, e.g. 7, means there are no more pages, so what 3 switches the
            // list to pull-down only.
            if (list.size() < 10) {
                activity.handler.sendEmptyMessage(3);
            }
            if (refresh) {
                // A refresh resets page to 1, and load-more adds one; e.g. page goes from 1 to 2
                // when the second page arrives.
                activity.page = 1;
            } else {
                activity.page++;
            }
            activity.handler.sendEmptyMessage(1);
        } catch (AbsException e) {
            activity.handler.obtainMessage(2, "获取消息失败").sendToTarget();
        }
    }
}
