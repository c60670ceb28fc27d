/*
 * Completes the deferred load started by CommentImageGetter. When the download finishes, it finds
 * the ImageSpan in the shared builder whose drawable is this updater's placeholder instance. It
 * replaces that span with one showing the downloaded bitmap, scaled to the text height. The new
 * span keeps the old range, flags and vertical alignment, and the builder is set on the TextView
 * again so the change appears.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.jalmerel.healthpedometer.util.ImageWorkerListener;

class ImageSpanUpdater implements ImageWorkerListener {
	private final SpannableStringBuilder builder;
	private final Drawable drawable;
	private final TextView textView;
	final CommentImageGetter imageGetter;

	ImageSpanUpdater(CommentImageGetter imageGetter,
							SpannableStringBuilder builder, Drawable drawable, TextView textView) {
		this.imageGetter = imageGetter;
		this.builder = builder;
		this.drawable = drawable;
		this.textView = textView;
	}

	@Override
	public void onImageWorker(BitmapDrawable result, Object data) {
		// Every span is scanned, and the identity comparison below picks out the one placeholder
		// this updater owns.
		Object[] spans = builder.getSpans(0,
				builder.length(), Object.class);
		for (int i = 0; i < spans.length; i++) {
			if (spans[i] instanceof ImageSpan) {
				ImageSpan imageSpan = (ImageSpan) spans[i];
				if (imageSpan.getDrawable() == drawable) {
					// The range and flags are read before removeSpan, because after that call the
					// builder no longer reports them.
					int start = builder.getSpanStart(spans[i]);
					int end = builder.getSpanEnd(spans[i]);
					int flag = builder.getSpanFlags(spans[i]);

					float textHeight = textView.getTextSize();
					float iconRatio = 1;
					// Same scaling as in CommentImageGetter. A 28px text size and a 100x56 bitmap
					// give a ratio of 0.5 and bounds of 50x28.
					iconRatio = textHeight
							/ result.getIntrinsicHeight();

					builder.removeSpan(imageSpan);

					int width = (int) (result.getIntrinsicWidth() * iconRatio);
					int height = (int) (result.getIntrinsicHeight() * iconRatio);

					result.setBounds(0, 0, width, height);
					ImageSpan customImageSpan = new ImageSpan(result,
							imageSpan.getVerticalAlignment());

					builder.setSpan(customImageSpan, start, end, flag);
					textView.setText(builder);
				}
			}
		}
	}
}
