/*
 * Reports the end of the upload chain queued by MeFagSyncStepRunnable. Success and failure both
 * send message 1 to the fragment's handler and differ only in the text carried in obj.
 */
package com.jalmerel.healthpedometer.fragment;

import android.os.Message;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.network.BaseHttpPacket;

class MeFagSyncCallback implements GJHttpCallBack<BaseHttpPacket> {
        final MeFagSyncStepRunnable syncRunnable;
        MeFagSyncCallback(MeFagSyncStepRunnable syncStepRunnable) {
            this.syncRunnable = syncStepRunnable;
        }

        @Override
        public void onSuccess(int i, BaseHttpPacket baseHttpPacket) {
            // Message.obtain takes a pooled message, and sendToTarget delivers it on the handler's
            // thread, whatever thread this callback runs on.
            Message.obtain(syncRunnable.meFag.handler,1,"数据同步成功").sendToTarget();
        }

        @Override
        public void onFail(int i, BaseHttpPacket baseHttpPacket, AbsException e) {
            Message.obtain(syncRunnable.meFag.handler,1,"数据同步失败").sendToTarget();
        }
    }
