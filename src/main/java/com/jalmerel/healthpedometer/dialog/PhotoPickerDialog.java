/*
 * Dialog offering two ways to get a photo: the camera or the image gallery. The album option
 * builds an ACTION_PICK intent for external images. The camera option picks an output file, stores
 * its path in the static photoPath and builds an ACTION_IMAGE_CAPTURE intent aimed at it. Either
 * intent goes to the PhotoResultListener when one is set, otherwise the activity starts it for a
 * result with the request code given at construction. show() installs the inflated view at five
 * sixths of the screen width.
 */
package com.jalmerel.healthpedometer.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoPickerDialog extends AlertDialog implements android.view.View.OnClickListener {

	private Activity activity;
	/**
	 * Shared by all instances; created on the first camera request if it is absent.
	 */
	protected static final File photoDir = new File(FileUtil.bigDir);
	protected File photoFile;
	/**
	 * The latest camera output path, readable without the dialog instance; each camera tap
	 * overwrites it.
	 */
	public static String photoPath;
	/**
	 * When non-null, the camera writes here and no new file is created.
	 */
	private String presetPath;
	/** 提供调用代码获取数据的回调接口，默认为空 */
	private PhotoResultListener callback;

	// dialog 默认构造方法
	public PhotoPickerDialog(Activity activity, int cameraRequestCode, int albumRequestCode, String presetPath) {
		super(activity, R.style.iwdialogStyle);
		this.presetPath = presetPath;
		this.activity = activity;
		this.cameraRequestCode = cameraRequestCode;
		this.albumRequestCode = albumRequestCode;
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		contentView = inflater.inflate(R.layout.dialog_getphoto, null);
		contentView.findViewById(R.id.take_photo).setOnClickListener(this);
		contentView.findViewById(R.id.photo_album).setOnClickListener(this);
		setView(inflater.inflate(R.layout.dialog_getphoto, null));
	}
	@SuppressLint("SimpleDateFormat")
	protected String createImageName() {
		Date curDate = new Date(System.currentTimeMillis());
		// Produces IMG_ followed by eight date digits, an underscore and six time digits; two taps
		// in the same second give the same name.
		SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

		return formatter.format(curDate) + ".jpg";
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private int cameraRequestCode;
	private int albumRequestCode;
	private View contentView = null;

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.photo_album:
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// where is 2 for the album and 1 for the camera.
				if (callback != null)
					callback.onClick(2, photoPickerIntent, albumRequestCode);
				else
					activity.startActivityForResult(photoPickerIntent, albumRequestCode);
				break;
			case R.id.take_photo:
				if (presetPath != null) {
					photoPath = presetPath;
				} else {
					try {
						if (!photoDir.exists())
							photoDir.mkdirs();
						photoFile = new File(photoDir, createImageName());
						// An IOException here shows a toast and returns before dismiss(), so the
						// dialog stays open.
						photoFile.createNewFile();
						photoPath = photoFile.getAbsolutePath();
					} catch (IOException e1) {
						e1.printStackTrace();
						Toast.makeText(activity, "需插入存储！", Toast.LENGTH_LONG).show();
						return;
					}
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT directs the capture into the file at photoPath.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
				intent.putExtra("return-data", false);
				if (callback != null)
					callback.onClick(1, intent, cameraRequestCode);
				else
					activity.startActivityForResult(intent, cameraRequestCode);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "无法打开相机或相册！", Toast.LENGTH_LONG).show();
		}
		// Any other exception is reported with a toast and the dialog is still dismissed.
		dismiss();
	}

	@Override
	public void show() {
		super.show();
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The minimum width keeps the content at least five sixths wide, e.g. 900 px on a 1080-px
		// screen.
		contentView.setMinimumWidth(dm.widthPixels * 5 / 6);
		setContentView(contentView, params);

		setCancelable(true);

	}
}
