/*
 * Shows the about screen: onCreate sets the layout and then calls initViews, which puts the title
 * text on titleView after the base class's own initViews has run.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Bundle;
import android.view.View;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;

public class AboutHealthAct extends AbstractActivity implements View.OnClickListener {
	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText("关于示例应用");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abouthealth);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
