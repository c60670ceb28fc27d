/*
 * Receives the photo intent in place of the dialog starting it: where is 1 for camera, 2 for
 * album.
 */
package com.jalmerel.healthpedometer.dialog;

import android.content.Intent;

public interface PhotoResultListener {
	public void onClick(int where, Intent intent,int requestCode);
}
