/*
 * Shows push messages as rows with an icon loaded by Universal Image Loader, plus a title,
 * subtitle and content coloured by read state. The adapter is also the loader's listener, so each
 * finished image is set onto its row's image view. Row views are reused, but their children are
 * looked up by id on every call.
 */
package com.jalmerel.healthpedometer.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.PushMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class PushMessageAdapter extends BaseAdapter implements
		ImageLoadingListener {
	private Context context;
	private ArrayList<PushMessage> messages;
	private DisplayImageOptions imageOptions;

	public PushMessageAdapter(Context context, ArrayList<PushMessage> messages) {
		this.messages = messages;
		this.context = context;

		// The launcher icon shows while loading, for an empty URI and on failure. Memory and disk
		// caching let rows scrolled back into view reuse the image.
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushMessage message = messages.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_mymessage_item, null);
		}
		ImageView iconIv = (ImageView) convertView
				.findViewById(R.id.act_mymessage_item_imageview);
		TextView titleTv = (TextView) convertView
				.findViewById(R.id.act_mymessage_item_title);
		TextView subTitleTv = (TextView) convertView
				.findViewById(R.id.act_mymessage_item_subtitle);
		TextView descTv = (TextView) convertView
				.findViewById(R.id.act_mymessage_item_content);
		// Content is capped at three lines.
		descTv.setMaxLines(3);
		ImageLoader.getInstance().displayImage(message.iconUrl, iconIv,
				imageOptions, this);
		// Both branches set the title and content colours, because a reused row may still hold the
		// other state's colours.
		if (message.hasRead) {
			titleTv.setTextColor(context.getResources().getColor(
					R.color.act_mymessage_item_subtitle));
			descTv.setTextColor(context.getResources().getColor(
					R.color.act_mymessage_item_subtitle));
		} else {
			titleTv.setTextColor(context.getResources().getColor(
					R.color.act_mymessage_item_title));
			descTv.setTextColor(context.getResources().getColor(
					R.color.act_mymessage_item_content_unread));
		}
		subTitleTv.setText(message.subTitle);
		titleTv.setText(message.title);
		descTv.setText(message.content);

		return convertView;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	/**
	 * The loader passes the view given to displayImage, and that is always an ImageView here.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		((ImageView) view).setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}
}
