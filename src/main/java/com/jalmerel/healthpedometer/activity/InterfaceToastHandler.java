/*
 * Shows the obj of every message as a long toast, so obj must be a String. Because dispatchMessage
 * is overridden, handleMessage and any posted Runnable are never run.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class InterfaceToastHandler extends Handler {
	final InterfaceActivity interfaceAct;

	InterfaceToastHandler(InterfaceActivity interfaceActivity) {
		interfaceAct=interfaceActivity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		Toast.makeText(interfaceAct.getApplicationContext(), (String) msg.obj, 1).show();
	}
}
