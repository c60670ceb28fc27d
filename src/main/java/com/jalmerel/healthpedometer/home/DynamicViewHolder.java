/*
 * Caches the avatar, name, content and time views of one news row.
 */
package com.jalmerel.healthpedometer.home;

import android.widget.ImageView;
import android.widget.TextView;

class DynamicViewHolder {
	ImageView headImage;
	TextView nameText;
	TextView contentText;
	TextView timeText;
}
