package com.jalmerel.healthpedometer.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratemex.android.network.BrateMexManager;
import com.jalmerel.base.AvatarUtils;
import com.jalmerel.base.HeadSize;
import com.jalmerel.base.HealthApplication;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.activity.AccountManageAct;
import com.jalmerel.healthpedometer.activity.AddFriendAct;
import com.jalmerel.healthpedometer.activity.BindPhoneAct;
import com.jalmerel.healthpedometer.activity.BindWeiBoAct;
import com.jalmerel.healthpedometer.activity.FriendListAct;
import com.jalmerel.healthpedometer.activity.InterfaceActivity;
import com.jalmerel.healthpedometer.activity.LoginAct;
import com.jalmerel.healthpedometer.activity.MyRecordAct;
import com.jalmerel.healthpedometer.activity.SettingAct;
import com.jalmerel.healthpedometer.activity.ShopAct;
import com.jalmerel.healthpedometer.activity.SystemMessageAct;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.request.MiscApiRequests;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.ui.base.AbstractFragment;
import com.jalmerel.healthpedometer.ui.view.RoundedImageview.RoundedImageView;
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;
import com.jalmerel.healthpedometer.util.TimeUtil;

public class MeFag extends AbstractFragment implements View.OnClickListener{
	BrateMexManager httpEngineManager = HttpPacketBuilder.getInstance().getConcurrentEngineManager();
	View rootView;
	UserInfo userInfo = UserInfo.getInstance(); 
	Handler handler = new MeHandler(this);
	/**
	 * Registered in onCreate and unregistered in onDestroy. Keep the two calls paired, because
	 * unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver loginReceiver = new MeReceiver(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here rather than in onCreateView keeps the receiver alive across view
		// re-creation, so broadcasts are still received while the view is torn down.
		registerLoginReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because onClick looks up the message tip through it.
		rootView = inflater.inflate(R.layout.fragment_me, container,false);
		initView(rootView);
		return rootView;
	}
	
	private void registerLoginReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("jalmerel.account.login");
		intentFilter.addAction("jalmerel.account.dataupdate");
		getActivity().registerReceiver(loginReceiver, intentFilter);
	}
	
	private void initView(View rootView){
		// Runs before the list rows are set up; it also registers click listeners on the header
		// parts.
		initLoginLayout(rootView);
		TextView title = (TextView)rootView.findViewById(R.id.title);
		title.setText("我");
		View view = rootView.findViewById(R.id.back);
		view.setVisibility(View.GONE);
		rootView.findViewById(R.id.back_word).setVisibility(View.GONE);
		ImageButton rightbtn = (ImageButton)rootView.findViewById(R.id.right_btn);
		rightbtn.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.right_btn_word).setVisibility(View.VISIBLE);
		rightbtn.setImageResource(R.drawable.selector_icon_bluetooth);
		rightbtn.setOnClickListener(this);
		
		view = rootView.findViewById(R.id.fag_me_friend);
		// Every list row reuses the same child ids, so each lookup must be scoped to its own row
		// view, not to rootView.
		ImageView itemlogo = (ImageView)view.findViewById(R.id.layout_item_mefag_logo);
		TextView itemtext = (TextView)view.findViewById(R.id.layout_item_mefag_text);
		itemlogo.setImageResource(R.drawable.mine_icon_plusfriend);
		itemtext.setText("加好友");
		view.setOnClickListener(this);
		
		
		view = rootView.findViewById(R.id.fag_me_message);
		itemlogo = (ImageView)view.findViewById(R.id.layout_item_mefag_logo);
		itemtext = (TextView)view.findViewById(R.id.layout_item_mefag_text);
		itemlogo.setImageResource(R.drawable.mine_icon_msg);
		itemtext.setText("消息");
		view.setOnClickListener(this);
		
		view = rootView.findViewById(R.id.fag_me_record);
		itemlogo = (ImageView)view.findViewById(R.id.layout_item_mefag_logo);
		itemtext = (TextView)view.findViewById(R.id.layout_item_mefag_text);
		itemlogo.setImageResource(R.drawable.mine_icon_myrecord);
		itemtext.setText("我的记录");
		view.setOnClickListener(this);		
		
		view = rootView.findViewById(R.id.fag_me_prize);
		itemlogo = (ImageView)view.findViewById(R.id.layout_item_mefag_logo);
		itemtext = (TextView)view.findViewById(R.id.layout_item_mefag_text);
		itemlogo.setImageResource(R.drawable.mine_icon_mygift);
		itemtext.setText("我的中奖");
		view.setOnClickListener(this);
		
		view = rootView.findViewById(R.id.fag_me_sina);
		itemlogo = (ImageView)view.findViewById(R.id.layout_item_mefag_logo);
		itemtext = (TextView)view.findViewById(R.id.layout_item_mefag_text);
		itemlogo.setImageResource(R.drawable.mine_icon_weibo);
		itemtext.setText("新浪微博账号");
		view.setOnClickListener(this);		
		
		view = rootView.findViewById(R.id.fag_me_phone);
		itemlogo = (ImageView)view.findViewById(R.id.layout_item_mefag_logo);
		itemtext = (TextView)view.findViewById(R.id.layout_item_mefag_text);
		itemlogo.setImageResource(R.drawable.mine_icon_phone);
		itemtext.setText("手机账号");
		view.setOnClickListener(this);		

		view = rootView.findViewById(R.id.fag_me_setting);
		itemlogo = (ImageView)view.findViewById(R.id.layout_item_mefag_logo);
		itemtext = (TextView)view.findViewById(R.id.layout_item_mefag_text);
		itemlogo.setImageResource(R.drawable.mine_icon_setting);
		itemtext.setText("设置");
		view.setOnClickListener(this);			
				
		view = rootView.findViewById(R.id.fag_me_syncData);
		itemlogo = (ImageView)view.findViewById(R.id.layout_item_mefag_logo);
		itemtext = (TextView)view.findViewById(R.id.layout_item_mefag_text);
		itemlogo.setImageResource(R.drawable.mine_icon_setting);
		itemtext.setText("同步数据");
		view.setOnClickListener(this);	
		
		view = rootView.findViewById(R.id.fag_me_dataMode);
		itemlogo = (ImageView)view.findViewById(R.id.layout_item_mefag_logo);
		itemtext = (TextView)view.findViewById(R.id.layout_item_mefag_text);
		itemlogo.setImageResource(R.drawable.mine_icon_setting);
		itemtext.setText("数据模式");
		view.setOnClickListener(this);		
		
		view = rootView.findViewById(R.id.fag_me_interface);
		itemlogo = (ImageView)view.findViewById(R.id.layout_item_mefag_logo);
		itemtext = (TextView)view.findViewById(R.id.layout_item_mefag_text);
		itemlogo.setImageResource(R.drawable.mine_icon_setting);
		itemtext.setText("接口测试");
		view.setOnClickListener(this);		
	}
	
	private void unregisterLoginReceiver(){
		getActivity().unregisterReceiver(loginReceiver);
	}

	final void initLoginLayout(View rootView){
		// Both branches set the visibility of both layouts, so this can be called again to switch
		// between the logged-in and logged-out views.
		if(userInfo.isLogining()){
			View view = rootView.findViewById(R.id.fag_me_unLoginLayout);
			view.setVisibility(View.GONE);
			view = rootView.findViewById(R.id.fag_me_loginingLayout);
			view.setVisibility(View.VISIBLE);
			view.findViewById(R.id.layout_logining_mefag_userpart).setOnClickListener(this);
			view.findViewById(R.id.layout_logining_mefag_fanspart).setOnClickListener(this);
			view.findViewById(R.id.layout_logining_mefag_followspart).setOnClickListener(this);
			TextView textView = (TextView)view.findViewById(R.id.layout_logining_mefag_name);
			textView.setText(userInfo.nickName);
			textView = (TextView)view.findViewById(R.id.layout_logining_mefag_mark);
			textView.setText(userInfo.talk);
			RoundedImageView logoImage = (RoundedImageView)view.findViewById(R.id.layout_logining_mefag_logo);
			textView = (TextView)view.findViewById(R.id.layout_logining_mefag_follows);
			textView.setText(String.valueOf(userInfo.follows));
			textView = (TextView)view.findViewById(R.id.layout_logining_mefag_fans);
			textView.setText(String.valueOf(userInfo.fans));
			int defaultHead = 0;
			// Only sex == 0 selects the male default head; any other value falls back to the
			// female one.
			if(userInfo.sex == 0){
				defaultHead = R.drawable.mine_img_headmale;
			}else{
				defaultHead = R.drawable.mine_img_headfemale;
			}
			String imageUrlString = AvatarUtils.createHeadUrl(userInfo.headUrl,HeadSize.HeadMaxSize);
			// The default head is passed for both image slots, so the sex-based picture shows
			// while loading and when the load fails.
			ImageLoaderUtil.ImageLoaderDefaultLoadImage(imageUrlString,logoImage,defaultHead,defaultHead);
		}else{
			View view = rootView.findViewById(R.id.fag_me_unLoginLayout);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(this);
			RoundedImageView logoLogin = (RoundedImageView)view.findViewById(R.id.layout_unlogin_mefag_logo);
			if(userInfo.sex == 0){
				logoLogin.setImageResource(R.drawable.mine_img_headmale);
			}else{
				logoLogin.setImageResource(R.drawable.mine_img_headfemale);
			}
			view = rootView.findViewById(R.id.fag_me_loginingLayout);
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 解析从offset开始的96字节数据：每四个字节为一组，前两字节为计数，后两字节为时间序列值（低位在前）
	 */
	public static void byte2Short(byte[] data,int offset,short[] counts60,short[] dateTime){
		// Output index; it runs 0..23 while i runs offset..offset+92.
		int j = 0;
		// Reads 96 bytes in steps of 4, so exactly 24 entries are written: data needs at least
		// offset + 96 bytes, and both arrays need room for 24 values, or an
		// ArrayIndexOutOfBoundsException is thrown.
		for (int i = offset; i < offset + 96; i = i + 4) {
			// The low byte is masked with 0xff so its sign bit does not spread into the high bits.
			// Example: bytes 0x10, 0x27 give 0x2710 = 10000. A high byte of 0x80 or above gives a
			// negative short.
			counts60[j] = (short) (data[i] & 0xff | data[i + 1] << 8 & 0xff00);
			dateTime[j] = (short) (data[i + 2] & 0xff | data[i + 3] << 8 & 0xff00);
			++j;
		}
	}
	
	@Override
	public void onDestroy() {
		unregisterLoginReceiver();
		super.onDestroy();
	}

	private void fetchUnReadNews() {
		HttpClientCommonGetPacket packet = MiscApiRequests.getUnReadNews(userInfo.memberId);
		httpEngineManager.putHttpEngine(packet,getActivity(), new MeFagUnReadCallback(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not just once, so the unread count is re-queried whenever the
		// fragment returns to the foreground.
		fetchUnReadNews();
	}
	
	final void uploadTodayData() {
		HealthIndexDao healthIndexDao = new HealthIndexDao(getActivity());
		// This local shadows the field and re-reads the singleton at call time.
		UserInfo userInfo = UserInfo.getInstance();
		HealthIndexData healthIndexData = healthIndexDao
				.getHealthIndexData(TimeUtil.getTodayTime());
		// The missing-data check comes first, so that message is shown even when the user is also
		// not logged in.
		if (healthIndexData == null) {
			Message.obtain(handler, 1, "同步失败，当天没有可上传的数据").sendToTarget();
		} else if (userInfo.memberId == 0) {
			Message.obtain(handler, 1, "同步失败，个人信息失败，请先登陆")
					.sendToTarget();
		} else {
			// 上传当时数据到云端
			handler.post(new MeFagSyncStepRunnable(this,userInfo, healthIndexData));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			// Login state is read from the singleton at click time, so a login made after the view
			// was built is picked up.
			if(!UserInfo.getInstance().isLogining()){
				LoginAct.startLoginAct(getActivity());
			}else{
				HealthApplication.openBlueToothAct(getActivity(),false);		
			}
			break;
		case R.id.fag_me_unLoginLayout:
			LoginAct.startLoginAct(getActivity());
			break;
		case R.id.fag_me_friend:
			if(userInfo.isLogining()){
				// Adding friends needs a bound phone; a null or empty phone goes to phone binding
				// first, tagged with ADD_FRIEND_TYPE.
				if(userInfo.phone ==  null || userInfo.phone.length() <= 0)
				{
					Intent intent = new Intent(getActivity(), BindPhoneAct.class);
					intent.putExtra(BindPhoneAct.EXTRA_BIND_PHONE_TYPE, BindPhoneAct.ADD_FRIEND_TYPE);
					startActivity(intent);
				}else{
					startActivity(new Intent(getActivity(),AddFriendAct.class));				
				}
			}else{
				LoginAct.startLoginAct(getActivity());
			}
			break;
		case R.id.fag_me_message:
			if(userInfo.isLogining()){
				View view = rootView.findViewById(R.id.fag_me_message);
				view = view.findViewById(R.id.layout_item_mefag_tip);
				// The unread tip is hidden before opening the message list, so it stays hidden on
				// return until the next fetch shows it again.
				view.setVisibility(View.INVISIBLE);
				startActivity(new Intent(getActivity(),SystemMessageAct.class));
			}else{
				LoginAct.startLoginAct(getActivity());
			}
			break;
		case R.id.fag_me_record:
			if(userInfo.isLogining()){
				startActivity(new Intent(getActivity(),MyRecordAct.class));
			}else{
				LoginAct.startLoginAct(getActivity());
			}
			break;
		case R.id.fag_me_prize:
			if(userInfo.isLogining()){
				Intent intent = new Intent(getActivity(), ShopAct.class);
				intent.putExtra("webkey",
						MiscApiRequests.getActivityWinUrl(UserInfo
								.getInstance().memberId));
				intent.putExtra("titlekey", "我的中奖");
				startActivity(intent);
			}else{
				LoginAct.startLoginAct(getActivity());
			}
			break;
		case R.id.fag_me_sina:
			if(userInfo.isLogining()){
				Intent intent = new Intent(getActivity(), BindWeiBoAct.class);
				startActivity(intent);
			}else{
				LoginAct.startLoginAct(getActivity());
			}
			break;
		case R.id.fag_me_phone:
			if(userInfo.isLogining()){
				Intent intent = new Intent(getActivity(), BindPhoneAct.class);
				startActivity(intent);
			}else{
				LoginAct.startLoginAct(getActivity());
			}
			break;
		// Settings and the test screen open without a login check, unlike the other rows.
		case R.id.fag_me_setting:
			startActivity(new Intent(getActivity(),SettingAct.class));
			break;
		case R.id.fag_me_syncData:
			// The loading indicator is shown before the thread starts. Each click starts a new
			// thread, so repeated taps run concurrent syncs.
			ShowLoading(true, null);
			MeFagRefreshThread refreshThread = new MeFagRefreshThread(this);
			refreshThread.start();
			break;
		case R.id.fag_me_interface:
			startActivity(new Intent(getActivity(),InterfaceActivity.class));
			break;
		case R.id.layout_logining_mefag_userpart:
			startActivity(new Intent(getActivity(),AccountManageAct.class));	
			break;
		case R.id.layout_logining_mefag_followspart:
			{
				Intent intent = new Intent(getActivity(), FriendListAct.class);
				// The followers list uses type 2 and the fans list type 1; FriendListAct tells
				// them apart by this value.
				intent.putExtra("type", 2);
				startActivity(intent);
			}
			break;		
		case R.id.layout_logining_mefag_fanspart:
			{
				Intent intent = new Intent(getActivity(), FriendListAct.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;
		case R.id.fag_me_dataMode:
			// The listener receives the position of the tapped item, so reordering or inserting
			// entries changes what each choice does.
			CharSequence itemsDebug[] = { "离线数据", "实时数据", "手机数据", "三套数据","显示数据", "开始保存传感器数据",
					"结束保存传感器数据", "步数", "跑步特征", "上楼特征", "下楼特征", "踏三下特征" };
			AlertDialog.Builder builderDebug = new AlertDialog.Builder(getActivity())
					.setTitle("数据模式选择")
					.setItems(itemsDebug, new MeFagDebugDialogListener(this));
			builderDebug.show();
			break;
			
		default:
			break;
		}
	}
}
