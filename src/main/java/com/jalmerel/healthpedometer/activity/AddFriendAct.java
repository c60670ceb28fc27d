package com.jalmerel.healthpedometer.activity;

import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ListView;

import com.bratemex.android.network.BrateMexManager;
import com.jalmerel.Component.PullToRefresh.PullToRefreshListView;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshMode;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.AddFriendList;
import com.jalmerel.healthpedometer.domain.IcomUser;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.home.FriendListAdapter;
import com.jalmerel.healthpedometer.home.FriendStateListener;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.UserApi;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加好友: reads the phone's contacts, uploads them as a vCard file and lists the members found
 * (to follow), the numbers that are not members (to invite by SMS) and the members already
 * followed.
 */
public class AddFriendAct extends AbstractActivity implements FriendStateListener {

	PullToRefreshListView refreshListView;
	FriendListAdapter friendListAdapter;
	ArrayList<IcomUser> users = new ArrayList<IcomUser>();
	AddFriendList friendList;
	/**
	 * Phone number (digits only, without a leading 86) to contact name.
	 */
	HashMap<String, String> contacts = new HashMap<String, String>();
	/**
	 * True while the contacts are being read; uploads wait for AddFriendContactsRunnable.
	 */
	volatile boolean isLoading = false;
	UserInfo userInfo;
	Handler handler = new AddFriendHandler(this);

	private File vCardFile;
	private BrateMexManager engineManager = HttpPacketBuilder
			.getInstance().getConcurrentEngineManager();

	/**
	 * Fills contacts with every phone number of the address book and its display name.
	 */
	static void getPhoneContacts(Map<String, String> contacts, ContentResolver resolver) {
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String phone = normalizePhone(cursor.getString(1));
				if (phone.length() > 0 && !contacts.containsKey(phone)) {
					String name = cursor.getString(0);
					contacts.put(phone, name == null ? "" : name);
				}
			}
		} catch (Exception e) {
			// No permission or no contacts provider: the list stays as it is.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static String normalizePhone(String phone) {
		String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
		if (digits.length() == 13 && digits.startsWith("86")) {
			digits = digits.substring(2);
		}
		return digits;
	}

	/**
	 * The contact name for a number as the server returns it, or null when none is known.
	 */
	String getNameByPhone(String phone) {
		String name = contacts.get(normalizePhone(phone));
		return TextUtils.isEmpty(name) ? null : name;
	}

	/**
	 * Writes contacts as vCard 3.0 entries to the cache directory; ends the contacts read.
	 */
	void buildVCardFile() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : contacts.entrySet()) {
			sb.append("BEGIN:VCARD\r\nVERSION:3.0\r\n");
			sb.append("FN:").append(entry.getValue()).append("\r\n");
			sb.append("TEL;TYPE=CELL:").append(entry.getKey()).append("\r\n");
			sb.append("END:VCARD\r\n");
		}
		File file = new File(getCacheDir(), "vcard.vcf");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(sb.toString().getBytes("UTF-8"));
			vCardFile = file;
		} catch (IOException e) {
			vCardFile = null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		isLoading = false;
	}

	/**
	 * Uploads the vCard file; the reply (AddFriendListCallBack) rebuilds the list.
	 */
	final void uploadContacts() {
		if (isLoading) {
			// AddFriendContactsRunnable uploads once the contacts are read.
			return;
		}
		if (vCardFile == null) {
			handler.obtainMessage(2, "读取通讯录失败").sendToTarget();
			return;
		}
		engineManager.putHttpEngine(
				UserApi.uploadContacts(userInfo.memberId, vCardFile.getAbsolutePath()),
				this, new AddFriendListCallBack(this));
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText("添加好友");
		refreshListView = (PullToRefreshListView) findViewById(R.id.act_addfriend_listview);
		refreshListView.setShowViewWhileRefreshing(true);
		refreshListView.setMode(PullToRefreshMode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(new AddFriendPullListener(this));
		ListView listView = refreshListView.getRefreshableView();
		friendListAdapter = new FriendListAdapter(this, users);
		friendListAdapter.setOnFriendListEvent(this);
		listView.setAdapter(friendListAdapter);
	}

	@Override
	public void onClickState(int position) {
		IcomUser user = users.get(position);
		if (user.addfriendType == IcomUser.KAddFriendType_CanGunzhu
				&& user.socialStatus == IcomUser.SOCIALSTATUS_INVALID) {
			ShowLoading(true, "请稍后");
			engineManager.putHttpEngine(
					UserApi.followSomeone(userInfo.memberId, user.memberId), this,
					new FollowCallBack(this, position));
		} else if (user.addfriendType == IcomUser.KAddFriendType_CanInvite
				&& user.inviteStatus == 2) {
			ShowLoading(true, "请稍后");
			engineManager.putHttpEngine(UserApi.inviteRequestSms(user.phoneNumber),
					this, new InviteSmsCallBack(this, position));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);
		userInfo = UserInfo.getInstance();
		initViews();

		broadcastReceiver = new AddFriendReceiver(this);
		registerReceiver(broadcastReceiver, new IntentFilter("jalmerel.account.dataupdate"));

		// Shows the spinner; the pull-down it fires waits for the contacts read below.
		isLoading = true;
		refreshListView.setRefreshing(true);
		new Thread(new AddFriendContactsRunnable(this)).start();
	}

	@Override
	protected void onDestroy() {
		engineManager.cancelByContext(this, true);
		super.onDestroy();
	}
}
