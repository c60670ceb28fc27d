/*
 * Bottom sheet that shows a titled grid of GridItem cells and reports the tapped one. onCreate
 * builds the grid and its adapter over the items list. initItems shows the dialog, sets title and
 * listener, refills that list and refreshes the adapter. A tap goes to GridItemClickListener,
 * which dismisses and passes position and item on.
 */
package com.jalmerel.healthpedometer.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.home.BottomGridAdapter;

import java.util.ArrayList;

public class ItemGridDialog extends BottomDialog{
	private GridView gridView;
	private BottomGridAdapter adapter;
	/**
	 * Package-private so GridItemClickListener can read the tapped entry by position.
	 */
	ArrayList<GridItem> items = new ArrayList<GridItem>();
	ItemSelectListener listener = null;
	
	public ItemGridDialog(Context context, int theme) {
		super(context, theme);
	}
	public ItemGridDialog(Context context) {
		super(context);
	}	
	public ItemGridDialog(Context context, boolean cancelable,OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public void initItems(String title,ArrayList<GridItem> items,ItemSelectListener listener)
	{
		// Called first because the first show() runs onCreate, which creates the adapter and title
		// view used below; before that adapter is null.
		show();		
		TextView titleView = (TextView)findViewById(R.id.dialog_bottom_grid_title);
		titleView.setText(title);
		this.listener = listener;
		this.items.clear();
		// A null or empty list leaves the grid empty.
		if(items!=null&&items.size()>0)
			this.items.addAll(items);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bottom_grid);
		gridView = (GridView)findViewById(R.id.dialog_bottom_grid_gridview);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		adapter = new BottomGridAdapter(context, items);
		gridView.setAdapter(adapter);
	}	
	
}
