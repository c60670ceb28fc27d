/*
 * Shows one feed post with its comments. A header view is bound from the Dynamic, and the comments
 * sit in a pull-to-refresh list backed by CommentAdapter. The screen opens either with ids alone
 * or with a serialized Dynamic; in the second case onCreate seeds the comment list from it and
 * then starts a refresh. Praise, comment, delete and detail-load requests go through the shared
 * concurrent HTTP engine, each with its own callback object, and most show a loading message
 * first. This activity is the click listener for the header views and for the input bar's send
 * button, and onClick dispatches on view id with the target data read from view tags.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmerel.Component.PullToRefresh.PullToRefreshListView;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshMode;
import com.jalmerel.base.AvatarUtils;
import com.jalmerel.base.HeadSize;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.activity.AdmireActivity;
import com.jalmerel.healthpedometer.activity.StepDetailsActivity;
import com.jalmerel.healthpedometer.dialog.MessageDialog;
import com.jalmerel.healthpedometer.domain.Comment;
import com.jalmerel.healthpedometer.domain.Dynamic;
import com.jalmerel.healthpedometer.domain.Praise;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.DynamicApi;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.ui.view.NumFontTextView;
import com.jalmerel.healthpedometer.ui.view.RoundedImageview.RoundedImageView;
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.ArrayList;

public class DynamicDetailActivity extends AbstractActivity implements CommentTextClickListener {

	// view
	private View headView;
	/**
	 * Created on the first bind and reused after that. Its view references are looked up again on
	 * every bind.
	 */
	DynamicViewHolder headHolder;

	PullToRefreshListView listView;
	CommentInputView commentInputView;

	/**
	 * Read from the launch intent. Each defaults to 0 when the extra is missing.
	 */
	int dynamicId;
	int memberId;
	private int myMemberId;
	String memberName = "";
	public Dynamic dynamic;

	public ArrayList<Comment> comments = new ArrayList<Comment>();
	public CommentAdapter adapter;

	private UserInfo currentUser = UserInfo.getInstance();

	private void bindHeadView(View view) {
		// With no Dynamic yet, for example when the screen is opened with ids only, the header
		// stays hidden until refreshHeadView binds it again.
		if (dynamic == null) {
			view.setVisibility(View.GONE);
			return;
		} else {
			view.setVisibility(View.VISIBLE);
		}

		if (headHolder == null) {
			headHolder = new DynamicViewHolder();
		}

		headHolder.delBtn = view.findViewById(R.id.del_btn);
		headHolder.headPhoto = (RoundedImageView) view.findViewById(R.id.headphoto_rpv);
		headHolder.nameText = (TextView) view.findViewById(R.id.name_tv);
		headHolder.timeText = (TextView) view.findViewById(R.id.time_tv);
		headHolder.commentBtn = (TextView) view.findViewById(R.id.comment_btn);
		headHolder.praiseBtn = (TextView) view.findViewById(R.id.praise_btn);
		headHolder.sportInfoLayout = view.findViewById(R.id.sportinfo_layout);
		headHolder.runKmText = (NumFontTextView) headHolder.sportInfoLayout.findViewById(R.id.run_km_txt);
		headHolder.runTimeText = (NumFontTextView) headHolder.sportInfoLayout.findViewById(R.id.run_time_txt);
		headHolder.runSpeedText = (NumFontTextView) headHolder.sportInfoLayout.findViewById(R.id.run_speed_txt);
		headHolder.runStepText = (NumFontTextView) headHolder.sportInfoLayout.findViewById(R.id.run_step_txt);
		headHolder.runKaText = (NumFontTextView) headHolder.sportInfoLayout.findViewById(R.id.run_ka_txt);
		headHolder.sportInfoImg = (RoundedImageView) view.findViewById(R.id.sportinfo_layout_img);
		headHolder.praiseInfoLayout = view.findViewById(R.id.praiseinfo_layout);
		headHolder.praiseImages[0] = (RoundedImageView) view.findViewById(R.id.praiseinfo_img1);
		headHolder.praiseImages[1] = (RoundedImageView) view.findViewById(R.id.praiseinfo_img2);
		headHolder.praiseImages[2] = (RoundedImageView) view.findViewById(R.id.praiseinfo_img3);
		headHolder.praiseImages[3] = (RoundedImageView) view.findViewById(R.id.praiseinfo_img4);
		headHolder.praiseImages[4] = (RoundedImageView) view.findViewById(R.id.praiseinfo_img5);
		headHolder.parseAllBtn = (TextView) view.findViewById(R.id.parseinfo_allbtn);
		view.setTag(headHolder);

		// Every header control reports to onClick. Tags carry the Dynamic, or a Praise for avatar
		// slots, so the handler knows what was tapped.
		view.setOnClickListener(this);
		headHolder.delBtn.setOnClickListener(this);
		headHolder.headPhoto.setOnClickListener(this);
		headHolder.nameText.setOnClickListener(this);
		headHolder.commentBtn.setOnClickListener(this);
		headHolder.praiseBtn.setOnClickListener(this);
		headHolder.sportInfoLayout.setOnClickListener(this);
		headHolder.praiseImages[0].setOnClickListener(this);
		headHolder.praiseImages[1].setOnClickListener(this);
		headHolder.praiseImages[2].setOnClickListener(this);
		headHolder.praiseImages[3].setOnClickListener(this);
		headHolder.praiseImages[4].setOnClickListener(this);
		headHolder.parseAllBtn.setOnClickListener(this);

		// set data
		headHolder.dynamic = dynamic;

		headHolder.delBtn.setTag(dynamic);
		if (isDelBtnVisible(dynamic)) {
			headHolder.delBtn.setVisibility(View.VISIBLE);
		} else {
			headHolder.delBtn.setVisibility(View.GONE);
		}

		headHolder.headPhoto.setTag(dynamic);
		// 设置头像
		ImageLoaderUtil.ImageLoaderDefaultLoadImage(dynamic.headUrl, headHolder.headPhoto, R.drawable.mine_img_headmale,
				R.drawable.mine_img_headmale);

		headHolder.nameText.setText(dynamic.nickName);
		headHolder.nameText.setTag(dynamic);

		headHolder.timeText.setText(dynamic.strCreateTime);
		headHolder.commentBtn.setTag(dynamic);
		headHolder.praiseBtn.setTag(dynamic);

		headHolder.commentBtn.setText("评论");

		// 设置赞按钮样式
		if (dynamic.IsMePraised() != null) {
			headHolder.praiseBtn.setText("已赞");
			Drawable img = getResources().getDrawable(R.drawable.explore_friendfeed_icon_like_press);
			// Bounds are set by hand because setCompoundDrawables uses the drawable's existing
			// bounds rather than its intrinsic size.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			headHolder.praiseBtn.setCompoundDrawables(img, null, null, null);
		} else {
			headHolder.praiseBtn.setText("赞");
			Drawable img = getResources().getDrawable(R.drawable.explore_friendfeed_icon_like_normal);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			headHolder.praiseBtn.setCompoundDrawables(img, null, null, null);
		}

		if (dynamic.onceStep != null) {
			headHolder.sportInfoLayout.setTag(dynamic); // 单次运动详记步id
			headHolder.runKmText.setText(SportInfo.getShowMileage(dynamic.onceStep.stepDistance)); // 公里数

			int[] betweenTimes = TimeUtil.getBetweenTime(dynamic.onceStep.stepBeginTime,
					dynamic.onceStep.stepEndTime);
			// Builds minutes as index 1 × 60 + index 2, with seconds from index 3. For values 1, 5
			// and 30 that is 65 minutes and 30 seconds, shown as "65:30".
			headHolder.runTimeText.setText(String.format("%02d:%02d", (betweenTimes[1] * 60 + betweenTimes[2]), betweenTimes[3])); // 跑步时间

			String avgSpeedText = SportInfo.getShowavgMileage(dynamic.onceStep.stepDistance,
					dynamic.onceStep.stepBeginTime, dynamic.onceStep.stepEndTime);
			headHolder.runSpeedText.setText(avgSpeedText);// 时速
			headHolder.runStepText.setText(String.valueOf(dynamic.onceStep.stepCount)); // 步数
			String calorie = SportInfo.getShowCalorieStr(dynamic.onceStep.stepCalorie);
			headHolder.runKaText.setText(calorie); // 卡路里

			ImageLoaderUtil.ImageLoaderDefaultLoadImage(dynamic.onceStep.onceStepTrailImage, headHolder.sportInfoImg,
					R.drawable.mine_img_headmale, R.drawable.mine_img_headmale);
		}

		// praise
		headHolder.praiseInfoLayout.setVisibility(View.GONE);
		headHolder.praiseImages[0].setVisibility(View.GONE);
		headHolder.praiseImages[1].setVisibility(View.GONE);
		headHolder.praiseImages[2].setVisibility(View.GONE);
		headHolder.praiseImages[3].setVisibility(View.GONE);
		headHolder.praiseImages[4].setVisibility(View.GONE);
		if (dynamic.praises != null && dynamic.praises.size() > 0) {
			headHolder.praiseInfoLayout.setVisibility(View.VISIBLE);
			// Shows at most five avatars, and a null praise leaves its slot hidden. With eight
			// praises, five avatars appear and the count text reads "8".
			for (int i = 0; i < 5 && i < dynamic.praises.size(); i++) {
				Praise praise = dynamic.praises.get(i);
				if (praise != null) {
					headHolder.praiseImages[i].setVisibility(View.VISIBLE);
					headHolder.praiseImages[i].setTag(praise);
					ImageLoaderUtil.ImageLoaderDefaultLoadImage(
							AvatarUtils.createHeadUrl(praise.headUrl, HeadSize.HeadMedSize), headHolder.praiseImages[i],
							R.drawable.mine_img_headmale, R.drawable.mine_img_headmale);
				}
			}
			headHolder.parseAllBtn.setText(dynamic.praises.size() + "");
			headHolder.parseAllBtn.setTag(dynamic);
		}
	}

	/**
	 * Sends either an add-praise or a cancel-praise request for the given feed as the current
	 * user. PraiseCallback or CancelPraiseCallback handles the result.
	 */
	private void togglePraise(Dynamic dynamic2, boolean isAdd) {
		if (isAdd) {
			// 如果没有赞过，则去赞
			showLoadingMessage("正在提交您的信息，请稍候...");
			HttpClientCommonPostPacket packet = DynamicApi.addPraise(dynamic2.id, currentUser.memberId,
					currentUser.nickName, currentUser.headUrl);
			HttpPacketBuilder.getInstance().getConcurrentEngineManager()
					.putHttpEngine(packet, this, new PraiseCallback(this));
		} else {
			// 如果赞过，则取消
			showLoadingMessage("正在提交您的信息，请稍候...");
			HttpClientCommonPostPacket packet = DynamicApi.cancelPraise(dynamic2.id, currentUser.memberId);
			HttpPacketBuilder.getInstance().getConcurrentEngineManager()
					.putHttpEngine(packet, this, new CancelPraiseCallback(this));
		}
	}

	private void showLoadingMessage(String message) {
		ShowLoading(true, message);
	}

	/**
	 * Fetches the feed by dynamicId; DynamicLoadCallback handles the response.
	 */
	final void loadDetail() {
		HttpClientCommonGetPacket packet = DynamicApi.dynamicDetail(dynamicId);
		HttpPacketBuilder.getInstance().getConcurrentEngineManager()
				.putHttpEngine(packet, this, new DynamicLoadCallback(this));
	}

	final void hideLoading() {
		ShowLoading(false, "");
	}

	/**
	 * The extra keys must match those read in onCreate. This variant sends no "dynamic_info", so
	 * the header starts hidden.
	 */
	public static void startActivity(Context context, int memberId, String memberName, int dynamicId) {
		Intent intent = new Intent(context, DynamicDetailActivity.class);
		intent.putExtra("dynamic_id", dynamicId);
		intent.putExtra("member_id", memberId);
		intent.putExtra("member_name", memberName);
		context.startActivity(intent);

	}

	/**
	 * Does nothing for a null Dynamic. The object is put as an extra, and onCreate reads it back
	 * with getSerializableExtra.
	 */
	public static void startActivity(Context context, Dynamic dynamic) {
		if (dynamic != null) {
			Intent intent = new Intent(context, DynamicDetailActivity.class);
			intent.putExtra("dynamic_id", dynamic.id);
			intent.putExtra("member_id", dynamic.memberId);
			intent.putExtra("dynamic_info", dynamic);
			context.startActivity(intent);
		}

	}

	/**
	 * 评论
	 **/
	public void SendComment(String inputText, Comment comment, String userIds) {
		// Text that is empty, or whitespace only after the caller's trim, gets a toast and sends
		// nothing.
		if (TextUtils.isEmpty(inputText)) {
			Toast.makeText(this, "亲，你没输入哦", Toast.LENGTH_LONG).show();
		} else if (inputText != null && inputText.length() > 0) {
			showLoadingMessage("正在提交您的信息，请稍候...");
			HttpClientCommonPostPacket packet = null;
			// A null userIds posts a new comment on this feed. Otherwise a reply is sent using the
			// replied comment's dynamicId, memberId and nickName.
			if (userIds == null) {
				packet = DynamicApi.addComment(dynamic.id, currentUser.memberId, currentUser.nickName,
						inputText);
			} else {
				packet = DynamicApi.replayComment(comment.dynamicId, currentUser.memberId,
						currentUser.nickName, inputText, comment.memberId, comment.nickName);
			}
			HttpPacketBuilder.getInstance().getConcurrentEngineManager()
					.putHttpEngine(packet, this, new SendCommentCallback(this));
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText("动态详情");
	}

	/**
	 * Sends a delete request for the feed's id; DeleteFeedCallback handles the result.
	 */
	public void deleteFeed(Dynamic feed) {
		showLoadingMessage("正在提交您的信息，请稍候...");
		HttpClientCommonGetPacket packet = DynamicApi.deleteDynamic(feed.id);
		HttpPacketBuilder.getInstance().getConcurrentEngineManager()
				.putHttpEngine(packet, this, new DeleteFeedCallback(this));

	}

	/**
	 * The delete button shows only when the feed's owner memberId equals the current user's
	 * memberId.
	 */
	public boolean isDelBtnVisible() {
		return dynamic.memberId == currentUser.memberId;

	}

	public boolean isDelBtnVisible(Dynamic dynamic) {
		return dynamic.memberId == currentUser.memberId;
	}

	@Override
	public void onBackPressed() {
		// 如果输入，则关闭输入
		Comment inputComment = adapter.getInputComment();
		if (inputComment != null) {
			adapter.setComment(null);
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View v) {
		// The base activity handles the click first, then this switch handles ids specific to this
		// screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sendcomment_btn: {

			// Reads the input bar's state at the moment of sending. A non-null getUserIds turns
			// the send into a reply.
			String inputText = commentInputView.getInputText().trim();
			String userIds = commentInputView.getUserIds();
			SendComment(inputText, commentInputView.getComment(), userIds);

		}
			break;

		case R.id.headphoto_rpv:
		case R.id.name_tv: {
			Dynamic dynamic = (Dynamic) v.getTag();
			DynamicListActivity.startActivity(this, dynamic.memberId);
		}
			break;
		case R.id.sportinfo_layout: {
			Dynamic onDyn = (Dynamic) v.getTag();
			if (onDyn != null) {
				StepDetailsActivity.startStepDetailsActivity(getApplicationContext(), onDyn.onceStepNo);
			}
		}
			break;
		case R.id.praise_btn: {
			Dynamic onDynamic = (Dynamic) v.getTag();
			// A praise is added only when the tagged feed exists and IsMePraised is null; every
			// other case sends a cancel. Both calls pass the activity's dynamic field.
			if (onDynamic != null && onDynamic.IsMePraised() == null) {
				togglePraise(dynamic, true);
			} else {
				togglePraise(dynamic, false);
			}

		}
			break;

		case R.id.comment_btn: {
			// A null comment starts a plain comment on the feed rather than a reply.
			memberName = "";
			startComment(null, v);
		}
			break;
		case R.id.del_btn:
			showDeleteDialog(v.getTag());
			break;
		case R.id.praiseinfo_img1:
		case R.id.praiseinfo_img2:
		case R.id.praiseinfo_img3:
		case R.id.praiseinfo_img4:
		case R.id.praiseinfo_img5:
			// Only visible slots carry a Praise tag, because bindHeadView tags a slot only for a
			// non-null praise.
			Praise praise = (Praise) v.getTag();
			DynamicListActivity.startActivity(this, praise.memberId);
			break;
		case R.id.parseinfo_allbtn:
			Dynamic dynamic = (Dynamic) v.getTag();
			Intent intent = new Intent(this, AdmireActivity.class);
			intent.putExtra("id", dynamic.id);
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	/**
	 * Clicks on names inside comment text are accepted and ignored here.
	 */
	@Override
	public void onCommentTextClick(View v, Comment comment, int type) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamicdetail);

		Intent intent = getIntent();
		myMemberId = currentUser.memberId;
		dynamicId = intent.getIntExtra("dynamic_id", 0);
		memberId = intent.getIntExtra("member_id", 0);
		// Null when the screen was opened with a Dynamic instead of ids.
		memberName = intent.getStringExtra("member_name");
		dynamic = (Dynamic) intent.getSerializableExtra("dynamic_info");

		initViews();

		commentInputView = (CommentInputView) findViewById(R.id.comment_input_view);
		// The input bar starts hidden, with no reply target and no feed.
		commentInputView.setComment(null);
		commentInputView.setFeed(null);
		commentInputView.setVisibility(View.GONE);
		// Routes the send button's clicks to this activity's onClick.
		commentInputView.setChildViewsOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headView = inflater.inflate(R.layout.include_dynamic_detail_head, null);
		bindHeadView(headView);

		// 设置headerView
		ListView topListView = listView.getRefreshableView();
		// The header is added before setAdapter, which older ListView versions require.
		topListView.addHeaderView(headView);

		if (dynamic != null && dynamic.comments != null) {
			for (int i = 0; i < dynamic.comments.size(); i++) {
				Comment comment = dynamic.comments.get(i);
				if (comment != null) {
					// Inserting at index 0 reverses the order: comments [a, b, c] are listed as
					// [c, b, a].
					comments.add(0, comment);
				}
			}
		}

		adapter = new CommentAdapter(this, comments);
		listView.setAdapter(adapter);

		// 设置加载样式
		listView.setShowViewWhileRefreshing(true);
		listView.setMode(PullToRefreshMode.PULL_FROM_START);
		// 设置PullToRefresh监听
		listView.setOnRefreshListener(new DetailRefreshListener(this));

		// Starts an initial refresh on opening. Its indicator stays visible because of
		// setShowViewWhileRefreshing(true).
		listView.setRefreshing();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void refreshHeadView() {
		bindHeadView(headView);
	}

	/**
	 * 删除动态提示框
	 * 
	 */
	public void showDeleteDialog(Object tag) {
		MessageDialog messageDialog = new MessageDialog(this, "亲，确定删除此动态吗？", true);
		messageDialog.setRightFirst(false);
		// The left button runs DeleteFeedListener with the tapped view's tag, the Dynamic set on
		// del_btn.
		messageDialog.setLeftBtnOnClickListener(new DeleteFeedListener(this, tag));
		messageDialog.show();
	}

	public void startComment(Comment comment2, View v) {
		// Hands the start of comment entry to the adapter, always for this activity's dynamic,
		// with comment2 as the reply target or null.
		adapter.startComment(v, dynamic, comment2);

	}

}
