/*
 * Keeps a ViewFlow in step with its adapter: on a data change it looks up the child view at
 * currentPosition among the adapter's items, records that item's index as currentIndex, and
 * refreshes the views.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.database.DataSetObserver;
import android.view.View;

class FlowDataSetObserver extends DataSetObserver
{
	final ViewFlow viewFlow;
	
	FlowDataSetObserver(ViewFlow viewFlow)
	{
		this.viewFlow = viewFlow;
	}
	public void onChanged()
	{
		View view = viewFlow.getChildAt(viewFlow.currentPosition);
		if (view != null)
		{
			// If there is no view, or it matches no item, currentIndex keeps its old value.
			for (int i = 0; i < viewFlow.adapter.getCount(); i++)
			{
				if (view.equals(viewFlow.adapter.getItem(i)))
				{
					viewFlow.currentIndex = i;
					break;
				}
			}
		}
		viewFlow.refreshViews();
	}

	public void onInvalidated()
	{
	}
}
