/*
 * Caches the five child views of one ranking row, including the self mark.
 */
package com.jalmerel.healthpedometer.home;

import android.widget.ImageView;
import android.widget.TextView;

class RankingViewHolder {
	ImageView headImage;
	TextView nameText;
	TextView stepText;
	TextView rankText;
	ImageView selfMark;
}
