/*
 * Displays the member's profile and lets them edit it. The screen is filled from the shared
 * UserInfo singleton, while edits are sent from editUserInfo, a copy taken when the activity is
 * built. Tapping a row opens a text, choice or number-picker dialog; each listener gets this
 * activity so it can call back into it. The avatar flow runs from the picker (camera 502 or
 * gallery 503) through onActivityResult and a crop (501) that writes into photoFilePath, and the
 * result is then uploaded. Uploads go through the shared engine manager with this activity as
 * context, so onDestroy can cancel them.
 */
package com.jalmerel.healthpedometer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratemex.android.network.BrateMexManager;
import com.jalmerel.base.AvatarUtils;
import com.jalmerel.base.HeadSize;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.dialog.InputDialog;
import com.jalmerel.healthpedometer.dialog.PhotoPickerDialog;
import com.jalmerel.healthpedometer.dialog.WeightPickerDialog;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.UserApi;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.util.FileUtil;
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class AccountManageAct extends AbstractActivity implements View.OnClickListener {

	/**
	 * Shared profile that UpdateUserInfo reads to fill every field on screen.
	 */
	private UserInfo userInfo = UserInfo.getInstance();// 全局UserInfo
	/**
	 * uploadUserInfo sends this copy's fields and SelectUserInfoData seeds its pickers from it,
	 * while the displayed values come from userInfo.
	 */
	UserInfo editUserInfo = (UserInfo) userInfo.clone();// 可编辑的UserInfo
	ImageView headImage = null;
	private int minHeight = 10;
	private int maxHeight = 199;
	private int minWeight = 50;
	private int maxWeight = 300;
	private int minBirthYear = 1930;
	/**
	 * Replaced in onCreate by the year part of TimeUtil's current date.
	 */
	private int currentYear = 2013;

	/**
	 * Order matches UpdateUserInfo, which shows the first entry for sex 0 and the second for any
	 * other value.
	 */
	String[] sexOptions = { "男", "女" };
	/**
	 * uploadUserInfo queues requests on this manager, and onDestroy cancels them by context.
	 */
	private BrateMexManager concurrentEngineManager = HttpPacketBuilder.getInstance().getConcurrentEngineManager();

	/**
	 * Uploads the file at path for the current member; AccountUpdateCallback receives the reply,
	 * and passing this as context ties the request to this activity's cancellation in onDestroy.
	 */
	private void uploadHeadImage(String path) {
		ShowLoading(true, "正在上传头像，请稍候...");
		HttpClientCommonPostPacket packet = UserApi.uploadHeadImage(userInfo.memberId, path);
		HttpPacketBuilder.getInstance().getConcurrentEngineManager()
				.putHttpEngine(packet, this, new AccountUpdateCallback(this));
	}

	/**
	 * Sends every editable field in one request, even when only one was changed, tagged with the
	 * phone registration type.
	 */
	final void uploadUserInfo() {
		ShowLoading(true, "正在提交您的信息，请稍候...");
		HttpClientCommonPostPacket packet = UserApi.updateUser(editUserInfo.memberId, editUserInfo.phone,
				editUserInfo.sex, editUserInfo.yearBirth, editUserInfo.height, editUserInfo.weight,
				editUserInfo.talk, editUserInfo.headUrl, editUserInfo.areaName, editUserInfo.nickName,
				UserInfo.REGISTER_TYPE_PHONE_KEY);
		concurrentEngineManager.putHttpEngine(packet, this, new AccountManageUpdateCallBack(this));
	}

	// 修改签名 dialog
	public void EditNickMark() {
		// The dialog opens prefilled with the current signature, and the last argument is its hint
		// text.
		InputDialog dialog = new InputDialog(this, "修改签名", userInfo.talk, "签名不能超过30字符");
		dialog.setLeftBtnOnClickListener(new MarkDialogListener(this));
		dialog.show();
	}

	// NickName dialog
	public void EditNickName() {
		// Uses the same title/current value/hint layout as EditNickMark, with text from string
		// resources.
		InputDialog dialog = new InputDialog(this, getString(R.string.nickname), userInfo.nickName,
				getString(R.string.nickname_input_tips));
		dialog.setLeftBtnOnClickListener(new NickNameDialogListener(this));
		dialog.show();
	}

	// 选择性别
	public void SelectSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("性别");
		// SexSelectListener receives the tapped index into sexOptions.
		builder.setItems(sexOptions, new SexSelectListener(this));
		builder.show();
	}

	// 修改信息dialog
	public void SelectUserInfoData(int type) {
		// type selects the field: 1 weight, 2 height, 3 birth year, matching onClick; any other
		// value shows the picker without a preset value.
		WeightPickerDialog weightPickerDialog = new WeightPickerDialog(this, false);
		if (type == 1) {
			weightPickerDialog.SetCurrentValue(type, editUserInfo.weight);
		} else if (type == 2) {
			weightPickerDialog.SetCurrentValue(type, editUserInfo.height);
		} else if (type == 3) {
			weightPickerDialog.SetCurrentValue(type, editUserInfo.yearBirth);
		}
		// The listener keeps type so it knows which field the picked value belongs to.
		weightPickerDialog.setOnWeightChangedListener(new AccountWeightChangeListener(this, type));
		weightPickerDialog.show();
	}

	// 显示用户信息
	public void UpdateUserInfo() {
		headImage = (ImageView) findViewById(R.id.personinfo_headimg_logo);
		int resId;
		// The default avatar depends on sex: 0 gives the male image and anything else the female
		// one. The same resource serves as both the loading and the failure image.
		if (userInfo.sex == 0) {
			resId = R.drawable.mine_img_headmale;
		} else {
			resId = R.drawable.mine_img_headfemale;
		}
		String url = AvatarUtils.createHeadUrl(userInfo.headUrl, HeadSize.HeadMaxSize);
		ImageLoaderUtil.ImageLoaderDefaultLoadImage(url, headImage, resId, resId);
		TextView text = (TextView) findViewById(R.id.personinfo_nickname_text);
		text.setText(userInfo.nickName);
		// 签名
		text = (TextView) findViewById(R.id.personinfo_remark_text);
		text.setText(userInfo.talk);

		text = (TextView) findViewById(R.id.personinfo_sex_text);
		if (userInfo.sex == 0) {
			text.setText("男");
		} else {
			text.setText("女");
		}

		text = (TextView) findViewById(R.id.personinfo_height_text);
		// Units are appended to the raw numbers, for example height 170 shows as "170cm" and birth
		// year 1990 as "1990年".
		text.setText(userInfo.height + "cm");
		text = (TextView) findViewById(R.id.personinfo_weight_text);
		text.setText(userInfo.weight + "kg");
		text = (TextView) findViewById(R.id.personinfo_birthyear_text);
		text.setText(userInfo.yearBirth + "年");
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Guarded because the title view may be absent from this layout.
		if (titleView != null) {
			titleView.setText(getString(R.string.personal_data));
		}

		findViewById(R.id.personinfo_headimg).setOnClickListener(this);
		findViewById(R.id.personinfo_nickname).setOnClickListener(this);
		findViewById(R.id.personinfo_remark).setOnClickListener(this);
		findViewById(R.id.personinfo_sex).setOnClickListener(this);
		findViewById(R.id.personinfo_height).setOnClickListener(this);
		findViewById(R.id.personinfo_weight).setOnClickListener(this);
		findViewById(R.id.personinfo_birthyear).setOnClickListener(this);
		// Runs last, after the layout is set and every row listener is registered.
		UpdateUserInfo();

	}

	/**
	 * One path is shared by the camera output, the crop output and the upload.
	 */
	static final String photoFilePath = FileUtil.bigDir + "/takephoto.png";

	// 回发图片：502 拍照，503 相册，501 裁剪完成
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For 502 the camera wrote to photoFilePath, so that file is cropped only if it exists.
		if (requestCode == 502) {
			if (resultCode != RESULT_OK) {
				return;
			}
			File tempFile = new File(photoFilePath);
			if (tempFile.exists() == false) {
				return;
			}
			Uri uri = Uri.fromFile(tempFile);
			startPhotoCrop(uri);
		} else if (requestCode == 503) {
			Uri uri = null;
			if (resultCode != RESULT_OK) {
				return;
			}
			// The gallery returns the chosen image's URI, which is cropped directly.
			Uri originalUri = data.getData(); // 获得图片的uri
			uri = originalUri;
			startPhotoCrop(uri);
		} else if (requestCode == 501) {
			if (resultCode != RESULT_OK) {
				return;
			}
			// The crop wrote its output to photoFilePath through EXTRA_OUTPUT, so that file is
			// what gets uploaded.
			uploadHeadImage(photoFilePath);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.personinfo_headimg: {
			// Any leftover picture is removed and an empty file is created before the camera or
			// crop writes there.
			if (FileUtil.isFileExist(photoFilePath)) {
				FileUtil.deleteFile(photoFilePath);
			}
			// 新建一个文件
			FileUtil.createFile(photoFilePath);
			// These request codes must match the branches in onActivityResult.
			PhotoPickerDialog pickerDialog = new PhotoPickerDialog(this, 502, 503, photoFilePath);
			pickerDialog.show();
			break;
		}
		case R.id.personinfo_nickname:
			EditNickName();
			break;
		case R.id.personinfo_remark:
			EditNickMark();
			break;
		case R.id.personinfo_sex:
			SelectSex();
			break;
		case R.id.personinfo_height:
			// Type codes as in SelectUserInfoData: 2 height, 1 weight, 3 birth year.
			SelectUserInfoData(2);
			break;
		case R.id.personinfo_weight:
			SelectUserInfoData(1);
			break;
		case R.id.personinfo_birthyear:
			SelectUserInfoData(3);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountmanage);
		// Index 0 of the returned array is the year.
		currentYear = TimeUtil.getYearMonthDay(TimeUtil.getTodayTime())[0];
		// Called after setContentView because initViews looks up views in this layout.
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Cancels this screen's pending uploads before the base teardown, so their callbacks do
		// not reach a destroyed activity.
		concurrentEngineManager.cancelByContext(this, true);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Requests a square 1:1 crop scaled to 500x500 JPEG and written into photoFilePath. With
	 * return-data false the image comes back in that file rather than in the result intent, and
	 * the result arrives under 501.
	 */
	public void startPhotoCrop(Uri uri) {
		try {
			android.content.Intent intent = new android.content.Intent("com.android.camera.action.CROP");
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoFilePath)));
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 500);
			intent.putExtra("outputY", 500);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("outputFormat", "JPEG");
			intent.putExtra("return-data", false);
			startActivityForResult(intent, 501);
		} catch (Exception e) {
			// If no app handles the crop action, startActivityForResult throws, and the uncropped
			// image is uploaded instead. A content URI is first copied into photoFilePath.
			if ("content".equals(uri.getScheme())) {
				try {
					// Uploads only if writeFile reports success; if openInputStream throws
					// FileNotFoundException, nothing is uploaded.
					if (FileUtil.writeFile(photoFilePath, getContentResolver().openInputStream(uri))) {
						uploadHeadImage(photoFilePath);
					}
				} catch (FileNotFoundException ignored) {
				}
			} else {
				// For file URIs, such as the camera's output, the path on disk is uploaded as it
				// is.
				uploadHeadImage(uri.getPath());
			}
		}
	}
}
