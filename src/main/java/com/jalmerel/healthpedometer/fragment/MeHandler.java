package com.jalmerel.healthpedometer.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Message 1 (sync result, obj a String) toasts the text and hides the loading dialog.
 */
class MeHandler extends Handler {
    final MeFag meFag;

    MeHandler(MeFag meFag) {
        this.meFag = meFag;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (meFag.getActivity() != null) {
                    Toast.makeText(meFag.getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    meFag.ShowLoading(false, null);
                }
                break;
            default:
                break;
        }
    }
}
