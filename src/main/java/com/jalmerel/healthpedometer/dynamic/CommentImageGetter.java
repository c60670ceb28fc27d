/*
 * Supplies drawables for images in comment HTML, sized to the text height of the target TextView.
 * A source found in the local cache is scaled and returned at once. An empty source or a cache
 * miss gets a transparent ColorDrawable placeholder. On a miss, a new ImageWorker fetches the
 * image, and an ImageSpanUpdater later swaps out the span that holds that exact placeholder in the
 * shared builder.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalmerel.healthpedometer.util.ImageWorker;

class CommentImageGetter implements Html.ImageGetter {
	private final TextView textView;
	private final SpannableStringBuilder builder;

	CommentImageGetter(TextView textView, SpannableStringBuilder ssb) {
		this.textView = textView;
		builder = ssb;
	}

	@Override
	public Drawable getDrawable(String source) {

		Drawable drawable;

		if (TextUtils.isEmpty(source)) {
			drawable = new ColorDrawable(0);
		} else {
			drawable = ImageWorker.getDefaultWorker().loadImageFromLocal(source);
			if (drawable == null) {
				drawable = new ColorDrawable(0);

			} else {

				// The ratio makes the icon one text line tall. For example, a 42px text size and a
				// 60x30 image give a ratio of 1.4 and bounds of 84x42.
				float textHeight = textView.getTextSize();
				float iconRatio = 1;
				iconRatio = textHeight
						/ drawable.getIntrinsicHeight();

				int width = (int) (drawable.getIntrinsicWidth() * iconRatio);
				int height = (int) (drawable.getIntrinsicHeight() * iconRatio);

				drawable.setBounds(0, 0, width, height);
			}

			// Not cached locally yet: load it and swap the placeholder span when done
			if (drawable instanceof ColorDrawable) {

				// The updater finds the span by the placeholder's identity, so each miss hands
				// over its own ColorDrawable instance.
				ImageWorker imageWorker = new ImageWorker(
						textView.getContext(), null, true);
				imageWorker.setImageWorkerListener(new ImageSpanUpdater(this,
						builder, drawable, textView));
				imageWorker.loadImage(source, textView);

			}
		}
		return drawable;
	}
}
