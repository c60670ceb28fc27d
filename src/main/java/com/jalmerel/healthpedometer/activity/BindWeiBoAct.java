/*
 * Manages binding and unbinding a Sina Weibo account for the logged-in user. The bind button first
 * starts a Weibo login through ShareManager, which reports back through ShareSdkOprCB. On success,
 * bindWeibo posts the Weibo id with the member id on the shared HTTP engine, and
 * BindWeiboCallback2 handles the reply. Unbinding goes through a confirmation dialog and then an
 * unbind request. refreshBindState redraws the label and button from the Sina entry in the
 * UserInfo singleton, and onDestroy cancels any requests still tagged with this activity.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bratemex.android.network.BrateMexManager;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.dialog.MessageDialog;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.domain.UserInfo.ThirdPartData;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.UserApi;
import com.jalmerel.healthpedometer.sharesdk.ShareManager;
import com.jalmerel.healthpedometer.sharesdk.ShareSdkCallback;
import com.jalmerel.healthpedometer.sharesdk.ShareUserInfo;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.util.NetworkUtils;

public class BindWeiBoAct extends AbstractActivity implements
		View.OnClickListener, ShareSdkCallback
{
	/**
	 * Stays null until onCreate assigns it, so onClick may only start a Weibo login after onCreate
	 * has run.
	 */
	ShareManager shareSdkManager = null;
	private final int REQUEST_FLAG = 1;
	private TextView tipsView;
	private Button operButton;
	private int bindMode = 1;
	/**
	 * Every request is queued with this activity as its context, which lets onDestroy cancel them
	 * together.
	 */
	private BrateMexManager httpEngine = HttpPacketBuilder.getInstance()
			.getConcurrentEngineManager();

	UserInfo userInfo = UserInfo.getInstance();

	/**
	 * The Sina entry counts as bound here when it has a thirdName, while onClick checks thirdId to
	 * choose between bind and unbind.
	 */
	final void refreshBindState(int bindMode)
	{
		this.bindMode = bindMode;

		ThirdPartData thirdPartData = userInfo
				.getThirdPartData(UserInfo.REGISTER_TYPE_PART_SINA_KEY);

		// 新浪微博注册的用户不需要绑定解绑操作
		if (userInfo.registerType
				.equalsIgnoreCase(UserInfo.REGISTER_TYPE_PART_SINA_KEY))
		{
			// If the name is missing, the label keeps whatever text it already had.
			if (thirdPartData != null && thirdPartData.thirdName != null)
			{
				tipsView.setText("新浪微博(" + thirdPartData.thirdName + ")");
			}
			// Accounts registered through Sina get no bind or unbind button at all.
			operButton.setVisibility(View.GONE);
		}
		else
		{
			if (thirdPartData != null && thirdPartData.thirdName != null)
			{
				tipsView.setText("新浪微博(" + thirdPartData.thirdName + ")");
				operButton.setText("解除绑定");
			}
			else
			{
				tipsView.setText("新浪微博");
				operButton.setText("未绑定");
			}
		}
	}

	private void bindWeibo(String idStr, String screenName)
	{
		// A null or empty id produces an error toast and sends no request.
		if (idStr != null && idStr.length() > 0)
		{
			// The network check comes before the loading dialog, so an offline device never shows
			// a spinner.
			if (!NetworkUtils.isNetAvailable()) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.noneterrtips), Toast.LENGTH_LONG)
						.show();
			}
			else
			{
				ShowLoading(true, "正在绑定微博...");
				HttpClientCommonPostPacket packet = UserApi.bindSina(
						userInfo.memberId, idStr);
				// The callback gets the id and screen name as well as this activity, because the
				// reply alone may not carry them.
				httpEngine.putHttpEngine(packet, this, new BindWeiboCallback2(this, idStr, screenName));
			}

		}
		else
		{
			Toast.makeText(getApplicationContext(), "微博信息错误",
					Toast.LENGTH_LONG).show();
		}
	}

	final void unbindWeibo()
	{
		// Unlike binding, no loading dialog is shown, and only the member id is sent.
		if (!NetworkUtils.isNetAvailable()) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.noneterrtips), Toast.LENGTH_LONG).show();
		}
		else
		{
			HttpClientCommonPostPacket packet = UserApi
					.unbindSina(userInfo.memberId);
			httpEngine.putHttpEngine(packet, this, new BindWeiboCallback(this));
		}
	}

	/**
	 * Always returns 0. Any oprType other than 1, 2 or 3 is ignored and leaves the loading dialog
	 * on screen.
	 */
	@Override
	public int ShareSdkOprCB(int oprType, String resultMsg, String errMsg, Object more)
	{
		// 1：获取微博信息成功，2：出错，3：取消
		if (oprType == 1)
		{
			if (more instanceof ShareUserInfo)
			{
				// The loading dialog opened in onClick is closed only when the payload really is a
				// ShareUserInfo.
				ShowLoading(false, "");
				ShareUserInfo shareUserInfo = (ShareUserInfo) more;
				if (shareUserInfo != null)
				{
					bindWeibo(shareUserInfo.idStr, shareUserInfo.screenName);
				}
			}
		}
		else if (oprType == 2)
		{
			ShowLoading(false, "");
			Toast.makeText(getApplicationContext(),
					"绑定微博出错，错误信息：" + errMsg, Toast.LENGTH_LONG).show();
		} else if (oprType == 3) {
            ShowLoading(false, "");
            Toast.makeText(getApplicationContext(),
                    "取消绑定：" + errMsg, Toast.LENGTH_LONG).show();
        }

		return 0;
	}

	protected void initViews2()
	{
		// Must run after setContentView, because the findViewById calls below need the inflated
		// layout.
		super.initViews();
		if (titleView != null)
		{
			titleView.setText("新浪微博账号");
		}

		tipsView = (TextView) findViewById(R.id.act_bindweibo_layout_bindinfo_tips);
		operButton = (Button) findViewById(R.id.act_bindweibo_layout_bindinfo_opr);

		tipsView.setOnClickListener(this);
		operButton.setOnClickListener(this);

		bindMode = 1;
		refreshBindState(bindMode);
	}

	@Override
	public void finish()
	{
		super.finish();

		// 增加Activity关闭时动画效果
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.act_bindweibo_layout_bindinfo_opr:
			{
				ThirdPartData thirdPartData = userInfo
						.getThirdPartData(UserInfo.REGISTER_TYPE_PART_SINA_KEY);
				// A null entry, a null id and an empty id all count as not bound and start the
				// login flow.
				if (thirdPartData == null || thirdPartData.thirdId == null
						|| thirdPartData.thirdId.length() <= 0)
				{
					// 开始绑定
					ShowLoading(true, "正在获取微博信息，请稍候...");
					shareSdkManager.LogiWeibo();
				}
				else
				{
					MessageDialog msgDlg = new MessageDialog(BindWeiBoAct.this,
							"亲，确定取消此微博绑定吗？", true);
					msgDlg.setRightFirst(false);
					// The left button carries the confirm action, and UnbindWeiboDialogListener
					// holds a reference back to this activity.
					msgDlg.setLeftBtnOnClickListener(new UnbindWeiboDialogListener(this));
					msgDlg.show();
				}
			}
				break;
			case R.id.back:
			{
				finish();
			}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindweibo);

		// The views are set up before ShareManager is fetched and this activity is registered as
		// its callback.
		initViews2();
		shareSdkManager = ShareManager.getInstance(this);
		shareSdkManager.SetShareSdkMgrCB((ShareSdkCallback) this);
	}

	@Override
	protected void onDestroy()
	{
		httpEngine.cancelByContext(this, true);
		super.onDestroy();
	}

}
