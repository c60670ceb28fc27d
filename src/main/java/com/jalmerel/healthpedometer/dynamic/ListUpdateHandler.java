/*
 * Runs list updates for DynamicListFragment on the handler's thread, chosen by the message's what
 * value. Value 1001 redraws the adapter and starts a load when the list is empty. Value 1002 ends
 * the pull-to-refresh animation and tells the user there is nothing more.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ListUpdateHandler extends Handler {

    final DynamicListFragment fragment;

    ListUpdateHandler(final DynamicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001:
                fragment.adapter.notifyDataSetChanged();
                // An empty list after the redraw triggers another load through the fragment.
                if (fragment.dynamics.size() == 0) {
                    fragment.loadDynamics();
                }
                break;
            case 1002:
                fragment.listView.onRefreshComplete();
                Toast.makeText(fragment.getActivity(), "亲，没有更多了！", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
