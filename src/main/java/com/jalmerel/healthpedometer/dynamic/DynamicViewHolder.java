/*
 * Caches one row's child views so that DynamicListAdapter.bindItemView looks them up only once per
 * inflated view. The holder is stored as the row's tag and reused whenever the ListView recycles
 * that row.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmerel.healthpedometer.domain.Dynamic;
import com.jalmerel.healthpedometer.ui.view.NumFontTextView;
import com.jalmerel.healthpedometer.ui.view.RoundedImageview.RoundedImageView;

class DynamicViewHolder {
    public Dynamic dynamic;
    public View delBtn;
    public RoundedImageView headPhoto;
    public TextView nameText;
    public TextView timeText;
    public TextView praiseBtn;
    public LinearLayout commentLayout;
    public TextView commentBtn;
    public View sportInfoLayout;
    public NumFontTextView runKmText;
    public NumFontTextView runTimeText;
    public NumFontTextView runSpeedText;
    public NumFontTextView runStepText;
    public NumFontTextView runKaText;
    public RoundedImageView sportInfoImg;
    public View praiseInfoLayout;
    public TextView parseAllBtn;
    /**
     * These are fixed slots matching the five praiseinfo_img views. bindItemView never fills more
     * than five, whatever the praise count.
     */
    public RoundedImageView[] praiseImages = new RoundedImageView[5];
}
