/*
 * Shows Bluetooth help pages in a swipeable ViewFlow with a circle indicator. Its contact item
 * opens feedback for a logged-in user and account management otherwise.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.ui.view.CircleFlowIndicator;
import com.jalmerel.healthpedometer.ui.view.ViewFlow;

public class BlueToothHelp extends AbstractActivity
{
	/**
	 * Set when the contact item opens a screen and cleared in onResume, so repeated taps before
	 * returning start only one activity.
	 */
	private boolean clickLocked = false;
	
	@Override
    protected void initViews()
	{    	
		super.initViews();
        titleView.setText("帮助");

        ViewFlow viewFlow = (ViewFlow) findViewById(R.id.act_bluetoothhelp_viewflow);
        viewFlow.setClickable(true);
        viewFlow.setFlowIndicator((CircleFlowIndicator) findViewById(R.id.act_bluetoothhelp_indic));

        viewFlow.setAdapter(new BluetoothHelpAdapter(this));
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		clickLocked = false;
	}

	@Override
	public void onClick(View v)
	{
		// While locked, every click is dropped, including those the base class would handle.
		if (clickLocked)
		{
			return;
		}

		super.onClick(v);
		
        switch (v.getId())
        {
            case R.id.item_bluetoothhelp_contact:
                clickLocked = true;
                if (UserInfo.getInstance().isLogining())
                {
                    startActivity(new Intent(getApplicationContext(), FeedbackAct.class));
                }
                else
                {
                    startActivity(new Intent(getApplicationContext(), AccountManageAct.class));
                }
                break;
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// initViews runs after setContentView, so the views it looks up exist.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetoothhelp);
		initViews();
	}
}
