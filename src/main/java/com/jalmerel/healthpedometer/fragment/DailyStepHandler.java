/*
 * Handles messages from the daily step loading code on the UI thread: 1 and 4 redraw the list, and
 * 2 shows msg.obj as a short toast. Every message except 4 then ends the pull-to-refresh
 * animation.
 */
package com.jalmerel.healthpedometer.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class DailyStepHandler extends Handler {
    final DailyStepFag dailyStepFragment;
    DailyStepHandler(DailyStepFag dailyStepFragment) {
        this.dailyStepFragment = dailyStepFragment;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                dailyStepFragment.adapter.notifyDataSetChanged();
                //on complete
                break;
            // Message 4 follows the local rows and returns early because a server query may still
            // come after it. Message 1 or 2 ends the refresh instead.
            case 4:
                dailyStepFragment.adapter.notifyDataSetChanged();
                return;
            case 2://error
                Toast.makeText(dailyStepFragment.getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        dailyStepFragment.refreshListView.onRefreshComplete();
    }
}
