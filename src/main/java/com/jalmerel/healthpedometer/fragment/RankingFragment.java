/*
 * Shows a step ranking: nearby users when type is 0 and friends otherwise, with the top three in a
 * header and the rest in a pull-to-refresh list. Instances come from newInstance, which stores
 * type in the arguments that onCreate reads. Building the views starts RankingLoadThread.
 * requestRankings sends the matching query through the shared engine manager with this fragment as
 * callback, and onSuccess or onFail then clear the loading state and end any refresh. The full
 * reply is kept in users for header taps, while rankUsers backs the list adapter.
 */
package com.jalmerel.healthpedometer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.BrateMexManager;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.Component.PullToRefresh.PullToRefreshListView;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshMode;
import com.jalmerel.base.AvatarUtils;
import com.jalmerel.base.HeadSize;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.activity.AddFriendAct;
import com.jalmerel.healthpedometer.activity.LoginAct;
import com.jalmerel.healthpedometer.domain.FriendRankList;
import com.jalmerel.healthpedometer.domain.IcomUser;
import com.jalmerel.healthpedometer.domain.NearbyRankList;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.dynamic.DynamicListActivity;
import com.jalmerel.healthpedometer.home.RankingAdapter;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.DynamicApi;
import com.jalmerel.healthpedometer.ui.base.AbstractFragment;
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;
import common.text.util.StringUtils;

import java.util.ArrayList;

public class RankingFragment extends AbstractFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		GJHttpCallBack<HttpClientCommonPostPacket> {
	private ImageView firstPersonImg, secondPersonImg, thirdPersonImg;
	private TextView firstNameTxt, secondNameTxt, thirdNameTxt;
	private TextView firstStepTxt, secondStepTxt, thirdStepTxt;
	PullToRefreshListView refreshList;
	private ListView listView;
	private View loginBlock, addFriendBlock;
	private Button loginBtn;
	private ImageView addFriendImg;
	private RankingAdapter rankingAdapter;
	/**
	 * 0 selects the nearby ranking and any other value selects friends. The value 1 also picks the
	 * friends layout with its login and add-friend controls.
	 */
	private int type = 0;
	/**
	 * The whole ranking from the last successful reply, null until then; header avatar taps index
	 * into it.
	 */
	private ArrayList<IcomUser> users;
	/**
	 * Holds users from the fourth place on. The adapter holds this same list, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	private ArrayList<IcomUser> rankUsers = new ArrayList<IcomUser>();
	BrateMexManager engineManager = HttpPacketBuilder.getInstance().getConcurrentEngineManager();
	UserInfo userInfo=UserInfo.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle keyWords = getArguments();
		// getArguments() returns null for a fragment not built through newInstance, so this line
		// needs that path.
		type = keyWords.getInt("type");
		System.out.println(type + "onCreate -->>>>>>> ");
	}

	public final static RankingFragment newInstance(int type) {
		RankingFragment rankingFragment = new RankingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		rankingFragment.setArguments(bundle);
		return rankingFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(type == 1 ? R.layout.fragment_ranking_friends
				: R.layout.fragment_ranking, container,
				false);
		initViews(rootView);
		return rootView;
	}

	private void initViews(View rootView) {
		refreshList = (PullToRefreshListView) rootView
				.findViewById(R.id.refresh_list);
		refreshList.setShowViewWhileRefreshing(true);
		refreshList.setMode(PullToRefreshMode.PULL_FROM_START);
		refreshList.setOnRefreshListener(new RankingPullListener(this));
		listView = refreshList.getRefreshableView();
		listView.setOnItemClickListener(this);
		View topView = LayoutInflater.from(getActivity()).inflate(
				R.layout.ranking_header, null);
		initTopViews(topView);
		// The header is added as not selectable and before setAdapter, which older Android
		// versions require for headers.
		listView.addHeaderView(topView,null,false);
		rankingAdapter = new RankingAdapter(getActivity(), rankUsers);
		// The list begins at the fourth user, so the adapter is given 3 as its start index.
		rankingAdapter.setStartIndex(3);
		listView.setAdapter(rankingAdapter);
		// Login and add-friend controls exist only in the friends layout, so they are looked up
		// only for type 1. showRsView relies on them.
		if (type == 1) {
			loginBlock = rootView.findViewById(R.id.login_block);
			addFriendBlock = rootView.findViewById(R.id.add_friend_block);
			loginBtn = (Button) rootView.findViewById(R.id.login_btn);
			loginBtn.setOnClickListener(this);
			addFriendImg = (ImageView) rootView.findViewById(R.id.add_friend_img);
			addFriendImg.setOnClickListener(this);
		}
		startRankLoad();
	}
	private void startRankLoad(){
		// Shows loading and hands the first load to RankingLoadThread.
		ShowLoading(true, "正在查询数据");
		new RankingLoadThread(this).start();
	}
	final void requestRankings() {
		System.out.println("loadData -->>>>>>> ");
		// The member id is read from UserInfo again on every request.
		int userId = UserInfo.getInstance().memberId;
		HttpClientCommonPostPacket postPacket = null;
		if (type == 0) {
			 postPacket = DynamicApi
					.queryNearbyrank(userId);
		} else {
			postPacket = DynamicApi
					.queryFriendrank(userId);
		}
		// The activity is the request's context, and onDestroy cancels requests by that same
		// context.
		engineManager.putHttpEngine(postPacket, getActivity(), this);
	}

	private void initTopViews(View view) {
		firstStepTxt = (TextView) view.findViewById(R.id.first_step_txt);
		secondStepTxt = (TextView) view.findViewById(R.id.second_step_txt);
		thirdStepTxt = (TextView) view.findViewById(R.id.third_step_txt);
		firstPersonImg = (ImageView) view.findViewById(R.id.first_person_img);
		firstPersonImg.setOnClickListener(this);
		secondPersonImg = (ImageView) view.findViewById(R.id.second_person_img);
		secondPersonImg.setOnClickListener(this);
		thirdPersonImg = (ImageView) view.findViewById(R.id.third_person_img);
		thirdPersonImg.setOnClickListener(this);
		firstNameTxt = (TextView) view.findViewById(R.id.first_name_txt);
		secondNameTxt = (TextView) view.findViewById(R.id.second_name_txt);
		thirdNameTxt = (TextView) view.findViewById(R.id.third_name_txt);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		engineManager.cancelByContext(getActivity(), true);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.login_btn:
			LoginAct.startLoginAct(getActivity());
			break;
		case R.id.add_friend_img:
			intent = new Intent(getActivity(), AddFriendAct.class);
			startActivity(intent);
			break;
		case R.id.first_person_img:
			openTopUser(0);
			break;
		case R.id.second_person_img:
			openTopUser(1);
			break;
		case R.id.third_person_img:
			openTopUser(2);
			break;
		default:
			break;
		}
	}

	private void openTopUser(int pos) {
		// Guards against a tap before any reply and against fewer than pos+1 users, such as a tap
		// on the third avatar with only two users ranked.
		if (users != null && pos <users.size()) {
			IcomUser user = users.get(pos);
			if (user != null) {
				goUserDynamicAct(user.memberId);
			}
		}
	}

	public void goUserDynamicAct(int userId) {
		DynamicListActivity.startActivity(getActivity(), userId);
	}

	@Override
	public void onFail(int taskId, HttpClientCommonPostPacket postPacket,
			AbsException exception) {
		// Ends both the loading indicator and the pull-to-refresh so a failed pull does not keep
		// spinning.
		showTipsMsg("发生错误了, 再试试呗");
		ShowLoading(false, null);
		System.out.println(type + " <-> onFail --> :" + postPacket.mInterfaceUrl
				+ "(" + exception.getMessage() + ")");
		refreshList.onRefreshComplete();
	}

	@Override
	public void onSuccess(int taskId, HttpClientCommonPostPacket postPacket) {
		System.out.println(type + " <-> Resp json --> "
				+ postPacket.mJsonObject);
		try {
			int total = 0;
			ArrayList<IcomUser> users = null;
			if (type == 0) {
				NearbyRankList nearbyRankList = NearbyRankList
						.createFromJson(postPacket.mJsonObject);
				users = nearbyRankList.nearbyRankUsers;
			} else {
				FriendRankList nearbyRankList = FriendRankList
						.createFromJson(postPacket.mJsonObject);
				users = nearbyRankList.frendRankUsers;
			}
			// An empty reply leaves the current list and header as they are and only shows a tip.
			total = users.size();
			if (total > 0) {
				updateRankingList(users);
			} else {
				showTipsMsg("暂无排名");
			}
			// Only the friends ranking shows the login or add-friend prompt, chosen by the reply
			// count.
			if (type == 1) {
				showRsView(total);
			}
		} catch (AbsException exception) {
			exception.printStackTrace();
			showTipsMsg("获取数据失败,请稍后再尝试");
		}
		// Runs after both the parsed path and the parse-failure path, so any reply ends loading
		// and refreshing.
		ShowLoading(false, null);
		refreshList.onRefreshComplete();
	}

	public void showRsView(int total) {
		// Exactly one ranked entry shows add-friend when logged in and login otherwise. Any other
		// count, zero included, hides both blocks.
		if (total == 1) {
			if (userInfo.isLogining()) {
				addFriendBlock.setVisibility(View.VISIBLE);
			}else{
				loginBlock.setVisibility(View.VISIBLE);
			}
		}else{
			addFriendBlock.setVisibility(View.INVISIBLE);
			loginBlock.setVisibility(View.INVISIBLE);
		}
	}

	// The first three users are shown in the header, the rest in the list.
	public void updateRankingList(ArrayList<IcomUser> users) {
		this.users = users;
		rankUsers.clear();
		int total = users.size();
		// For example, seven users put users 3 to 6 into the list and 0 to 2 into the header. With
		// three or fewer users the list is empty.
		if (total > 3) {
			rankUsers.addAll(users.subList(3, total));
		}
		rankingAdapter.notifyDataSetChanged();
		// Header slots beyond the reply size are not touched, so with two users the third slot
		// keeps what it showed before.
		for (int idx = 0; idx < 3; idx++) {
			if (idx < total) {
				if (idx == 0) {
					IcomUser user = users.get(idx);
					String headUrl=user.headUrl;
					// Sex 0 picks the male default avatar and any other value the female one. The
					// default is used when no head URL is set and is also passed twice to the
					// image loader.
					int defRes=user.sex==0?R.drawable.mine_img_headmale:R.drawable.mine_img_headfemale;
					if(StringUtils.isEmpty(headUrl)){
						firstPersonImg.setImageResource(defRes);
					}else{
						// The stored head path is turned into the medium-size avatar URL before
						// loading.
						headUrl = AvatarUtils.createHeadUrl(headUrl, HeadSize.HeadMedSize);
						ImageLoaderUtil.ImageLoaderDefaultLoadImage(headUrl,
								firstPersonImg, defRes,defRes);
					}
					firstStepTxt.setText(user.stepCnt + "步");
					firstNameTxt.setText(user.nickName);
				} else if (idx == 1) {
					IcomUser user = users.get(idx);
					String headUrl=user.headUrl;
					int defRes=user.sex==0?R.drawable.mine_img_headmale:R.drawable.mine_img_headfemale;
					if(StringUtils.isEmpty(headUrl)){
						secondPersonImg.setImageResource(defRes);
					}else{
						headUrl = AvatarUtils.createHeadUrl(headUrl, HeadSize.HeadMedSize);
						ImageLoaderUtil.ImageLoaderDefaultLoadImage(headUrl,
								secondPersonImg, defRes,defRes);
					}
					secondStepTxt.setText(user.stepCnt + "步");
					secondNameTxt.setText(user.nickName);
				} else if (idx == 2) {
					IcomUser user = users.get(idx);
					String headUrl=user.headUrl;
					int defRes=user.sex==0?R.drawable.mine_img_headmale:R.drawable.mine_img_headfemale;
					if(StringUtils.isEmpty(headUrl)){
						thirdPersonImg.setImageResource(defRes);
					}else{
						headUrl = AvatarUtils.createHeadUrl(headUrl, HeadSize.HeadMedSize);
						ImageLoaderUtil.ImageLoaderDefaultLoadImage(headUrl,
								thirdPersonImg, defRes,defRes);
					}
					thirdStepTxt.setText(user.stepCnt + "步");
					thirdNameTxt.setText(user.nickName);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IcomUser user = rankUsers.get(position - 2);
		if (user != null) {
			goUserDynamicAct(user.memberId);
		}
	}

}
