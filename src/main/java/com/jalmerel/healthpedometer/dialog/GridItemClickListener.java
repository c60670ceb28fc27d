package com.jalmerel.healthpedometer.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * Closes the dialog and reports the clicked grid item to its listener.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
    final ItemGridDialog dialog;

    GridItemClickListener(ItemGridDialog dialog) {
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Dismiss happens before the callback. position indexes items, the list the adapter was
        // built on.
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onItemClick(position, dialog.items.get(position));
        }
    }
}
