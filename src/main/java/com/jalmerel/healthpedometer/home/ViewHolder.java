/*
 * Holds a praise row's avatar, name and talk views for reuse.
 */
package com.jalmerel.healthpedometer.home;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView avatar;
	TextView nickName;
	TextView talk;

}
