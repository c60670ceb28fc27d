/*
 * Message screen that lists the stored push messages and opens one in a web page. Messages are
 * loaded from the local message store once in onCreate, and an empty-state view appears when there
 * are none. Tapping a message marks it read in the store and sends a broadcast, so other screens
 * can learn that the stored messages changed.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.PushMessage;
import com.jalmerel.healthpedometer.home.PushMessageAdapter;
import com.jalmerel.healthpedometer.storage.PushMessageDao;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;

import java.util.ArrayList;

/**
 * 消息界面
 */
public class MyMessageAct extends AbstractActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView messageList;
	private PushMessageAdapter messageAdapter;
	private ArrayList<PushMessage> messages;
	
	/**
	 * Created as a field with this activity as its context, before onCreate runs.
	 */
	private PushMessageDao messageDao = new PushMessageDao(this);
	
	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		
		findViewById(R.id.act_mymessage_back).setOnClickListener(this);
		
		messageList = (ListView) findViewById(R.id.act_mymessage_list);
		messages = messageDao.queryAllMessages();

		messageAdapter = new PushMessageAdapter(this, messages);
		messageList.setAdapter(messageAdapter);
		messageList.setOnItemClickListener(this);
		
		// The empty-state view shows only when the store has no messages; it is not updated after
		// that.
		if (messages.size() == 0) {
			findViewById(R.id.act_mymessage_empyt).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.act_mymessage_empyt).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// The position indexes the same list that the adapter received, so the updated read flag
		// shows after notifyDataSetChanged.
		PushMessage pushMessage = messages.get(position);
		pushMessage.hasRead = true;
		messageDao.updateMessage(pushMessage);
		messageAdapter.notifyDataSetChanged();
		// Receivers listening for this action are told that the stored messages changed.
		Intent intent = new Intent("jalmerel.pushmessage.dbupdate");
		sendBroadcast(intent);
		
		// The message title and its link are passed under the "titlekey" and "webkey" extras.
		Intent messageDetailIntent = new Intent(this, ShopAct.class);
		messageDetailIntent.putExtra("titlekey", pushMessage.title);
		messageDetailIntent.putExtra("webkey", pushMessage.commitUrl);
		startActivity(messageDetailIntent);
	}
}
