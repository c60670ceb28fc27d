/*
 * Confirms a feed deletion: DynamicListAdapter.showDeleteDialog attaches it to the dialog's left
 * button, and the click passes the stored object to deleteFeed.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.content.DialogInterface;

import com.jalmerel.healthpedometer.domain.Dynamic;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DynamicListAdapter adapter;
    private final Object data;

    DeleteConfirmListener(final DynamicListAdapter adapter, final Object data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // data is the delete button's tag, which bindItemView always sets to the row's Dynamic, so
        // the cast holds for clicks coming from that button.
        adapter.deleteFeed((Dynamic) data);
    }
}
