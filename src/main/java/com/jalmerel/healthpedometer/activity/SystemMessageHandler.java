/*
 * Applies system-message load results to SystemMessageAct on the handler's thread.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalmerel.Component.PullToRefresh.library.PullToRefreshMode;
import com.jalmerel.healthpedometer.R;

class SystemMessageHandler extends Handler {

    final SystemMessageAct activity;

    SystemMessageHandler(SystemMessageAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // what 1 refreshes the list, 2 toasts the String in obj, 3 turns off pulling up after a short
        // page.
        switch (msg.what) {
            default:
                break;
            case 1:
                activity.messageAdapter.notifyDataSetChanged();
                break;
            case 2:
                Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 3:
                // Pull-from-start only, so pulling up stays off once a short page signals the end;
                // nothing here turns it back on.
                activity.pullListView
                        .setMode(PullToRefreshMode.PULL_FROM_START);
                break;
        }

        // Every message ends the refresh animation, then an empty messages list shows the empty
        // view; nothing here hides that view again.
        activity.pullListView.onRefreshComplete();
        if (activity.messages.size() == 0)
            activity.findViewById(R.id.act_systemmessage_emptyView)
                    .setVisibility(View.VISIBLE);
    }
}
