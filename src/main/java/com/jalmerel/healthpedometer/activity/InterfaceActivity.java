/*
 * Provides a test screen that lists endpoint suffixes and sends one canned request for each tapped
 * row. onItemClick maps the row position to a packet builder call with fixed arguments. It then
 * hands the packet to the concurrent engine manager, with this activity as the callback. onSuccess
 * routes each response back by matching its interface URL against the same urlSuffixes array,
 * parses the JSON into a domain object and posts a text summary to messageHandler, while onFail
 * shows the error as a toast. The healthReport field links two rows: the current-report query
 * fills it, and the add-report row refuses to send until it is set.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.domain.Comment;
import com.jalmerel.healthpedometer.domain.Dynamic;
import com.jalmerel.healthpedometer.domain.DynamicNew;
import com.jalmerel.healthpedometer.domain.FriendDynamicList;
import com.jalmerel.healthpedometer.domain.HealthAllData;
import com.jalmerel.healthpedometer.domain.HealthReport;
import com.jalmerel.healthpedometer.domain.HealthReportList;
import com.jalmerel.healthpedometer.domain.LocationPacket;
import com.jalmerel.healthpedometer.domain.PersonalDynamicList;
import com.jalmerel.healthpedometer.domain.Praise;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.SportInfoList;
import com.jalmerel.healthpedometer.domain.SystemMessage;
import com.jalmerel.healthpedometer.domain.UnReadSMessage;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.BaseHttpPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.DynamicApi;
import com.jalmerel.healthpedometer.network.request.HealthReportRequests;
import com.jalmerel.healthpedometer.network.request.MiscApiRequests;
import com.jalmerel.healthpedometer.network.request.StepPackets;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;
import com.jalmerel.healthpedometer.util.LogUtils;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * <b>功能描述</b> : 测试Activity<br>
 */
public class InterfaceActivity extends AbstractActivity implements AdapterView.OnItemClickListener, GJHttpCallBack<BaseHttpPacket> {

	/**
	 * Tag for LogUtils output; in onSuccess only the friend dynamic response is logged with it.
	 */
	private String logTag = InterfaceActivity.class.getSimpleName();

    /**
     * First report from the latest current-health-report response (row 17); stays null until that
     * row succeeds with a non-empty list, and row 18 will not send without it.
     */
    private HealthReport healthReport;

	/**
	 * Every response summary reaches this handler as the obj of a Message with what 0; onSuccess
	 * posts its results here instead of calling UI methods itself.
	 */
	private Handler messageHandler = new InterfaceToastHandler(this);

	/**
	 * 接口后缀
	 */
	public static final String[] urlSuffixes = new String[] {

			// 分享动态
			"shareDynamic.htm",
			// 好友动态
			"friendDynamic.htm",
			// 个人动态
			"personalDynamic.htm",
			// 删除动态
			"deleteDynamic.htm",
			// 增加评论接口
			"addComment.htm",
			// 回复评论
			"addComment.htm",
			// 点赞接口
			"addPraise.htm",
			// list点赞人
			"praiseList.htm",
			// 一次步数数据
			"batchOnceStep.htm",
			// list查询
			"queryOnceStep",
			// onceStep
			"onceStep",
			// 删除一条记步记录
			"delete",
			// 查询动态是否有最新消息
			"dynamicNews",
			// 动态详情
			"dynamicDetail",
			// 系统消息
			"sysNewsList",
			// 取消点赞
			"cancelPraise",
			// 未读消息数量
			"countNewNewsNum",
			// 当前健康周报
			"currentHealthReport",
			// 添加健康周报接口
			"addHealthReport",
            // day接口
            "queryOnceStepList",
            // 每日全部数据
            "queryIndex"

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		// The suffix array doubles as the row labels, so a row position equals its array index.
		// The switch in onItemClick and the index lookups in onSuccess both rely on that order, so
		// inserting an entry shifts every mapping after it.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, urlSuffixes));
		setContentView(listView);
		// Each tapped row goes to onItemClick with its position.
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFail(int reqType, BaseHttpPacket parse, AbsException error) {
		// Shows the error text as a long toast; reqType and the packet passed in are not used.
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// There are 21 suffixes, and cases 0 to 20 cover every row, so each path that reaches the
		// send at the end has set packet. Only row 18 can leave early.
		BaseHttpPacket packet = null;
		// The singleton supplies the member id, nickname and head URL that several requests below
		// send as the acting user.
		UserInfo oUserInfo = UserInfo.getInstance();
		switch (position) {
		case 0:
			packet = DynamicApi.shareDynamic(oUserInfo.memberId, "S120140519094657027", oUserInfo.nickName, oUserInfo.headUrl, oUserInfo.headUrl);
			break;
		case 1:
			packet = DynamicApi.friendDynamic(13, 1, 10);
			break;
		case 2:
			packet = DynamicApi.personalDynamic(13, 1, 10);
			break;
		case 3:
			packet = DynamicApi.deleteDynamic(2);
			break;
		case 4:
			// Appending the current time makes each test comment's text differ from the last one.
			packet = DynamicApi.addComment(4, oUserInfo.memberId, oUserInfo.nickName, "测试评论:" + TimeUtil.getNow());
			break;
		case 5:
			packet = DynamicApi.replayComment(4, oUserInfo.memberId, oUserInfo.nickName, "测试回复评论:" + TimeUtil.getNow(), 13, "测试昵称");
			break;
		case 6:
			packet = DynamicApi.addPraise(4, oUserInfo.memberId, oUserInfo.nickName, oUserInfo.headUrl);
			break;
		case 7:
			packet = DynamicApi.praiseList(4);
			break;
		case 8:
			// Builds a synthetic walk: it begins now, ends 100000 ms later, and points its photo
			// at 1.jpg under the external storage root.
			SportInfo sportInfo = new SportInfo();
			long time = System.currentTimeMillis();
			sportInfo.stepBeginTime = time;
			sportInfo.stepEndTime = time + 100000;
			sportInfo.stepCount = 10000;
			sportInfo.stepDistance = 200.12f;
			sportInfo.stepCalorie = 12038.43f;
			sportInfo.onceStepLocalImage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/1.jpg";
			LinkedList<LocationPacket> mLocationPackets = new LinkedList<>();
			// Adds 500 points at fixed coordinates, spaced 1000 ms apart, so for a start time T
			// the last point is stamped T + 499000.
			for (int i = 0; i < 500; i++) {
				LocationPacket locationPacket = new LocationPacket();
				locationPacket.mTime = sportInfo.stepBeginTime + 1000 * i;
				locationPacket.mLatitude = 32.123456;
				locationPacket.mLongitude = 33.123456;
				mLocationPackets.add(locationPacket);
			}
			sportInfo.setmLocationPackets(mLocationPackets);
			packet = StepPackets.uploadOnceStep(oUserInfo.memberId, sportInfo);
			break;

		case 9:
			packet = StepPackets.queryOnceStepList(1, 1, 10);
			break;

		case 10:
			packet = StepPackets.queryOnceStep("S120140813105328052");
			break;

		case 11:
			packet = StepPackets.deleteOnceStep(1015);
			break;

		case 12:
			packet = DynamicApi.dynamicNews(386);
			break;

		case 13:
			packet = DynamicApi.dynamicDetail(5);
			break;

		case 14:
			packet = MiscApiRequests.sysNewsList(13, 1, 10);
			break;
		// Each of these cases builds and sends its own request.
		case 15:
			packet = DynamicApi.cancelPraise(1015, 1);
			break;
		case 16:
			packet = MiscApiRequests.getUnReadNews(386);
			break;
		case 17:
			// 查询当前健康报告接口
			packet = HealthReportRequests.queryWeekHealthReport(345, 10, 1);
			break;

		case 18:
            // 添加健康报告接口
            if (healthReport == null) {
                showTipsMsg("请先请求一次健康报告数据接口");
                return;
            }

            packet = HealthReportRequests.insertWeekHealthReport(345, 0, healthReport);
			break;
		case 19:
			packet = StepPackets.queryDayOnceStep(237,System.currentTimeMillis());
			break;
		case 20:
			long currentTime = System.currentTimeMillis();
			// The range ends at the current time; its start comes from TimeUtil.cutDayTime applied
			// to that same instant.
			packet = StepPackets.getListDayAllData(1, TimeUtil.cutDayTime(currentTime, 10), currentTime);
			break;
		}
		// 发送请求
		HttpPacketBuilder.getInstance().getConcurrentEngineManager().putHttpEngine(packet, getApplicationContext(), this);
	}

	/**
	 * Branches are tested from top to bottom and the first match wins. The first nine suffixes end
	 * in .htm and are matched with endsWith, the later ones with contains, so branch order matters
	 * wherever one suffix also occurs inside another URL.
	 */
	@Override
	public void onSuccess(int comeFrom, BaseHttpPacket parse) {
		// 分享动态
		if (parse.mInterfaceUrl.endsWith(urlSuffixes[0])) {
			// 是post请求
			HttpClientCommonPostPacket postPkt = (HttpClientCommonPostPacket) parse;
			// The cast above assumes this endpoint came back as a post packet; a packet of the
			// other type throws ClassCastException before this try.
			try {
				// A code of 200 counts as success. Any other code shows the server's msg, and a
				// missing code or msg field lands in the JSONException branch.
				int errorCode = postPkt.mJsonObject.getInt("code");

				// code不是200时显示错误信息
				if (errorCode != 200) {
					Message.obtain(messageHandler, 0, postPkt.mJsonObject.getString("msg")).sendToTarget();
				} else {
					Message.obtain(messageHandler, 0, "请求成功").sendToTarget();
				}
			} catch (JSONException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
			// 好友动态
		} else if (parse.mInterfaceUrl.endsWith(urlSuffixes[1])) {
			HttpClientCommonGetPacket getPkt = (HttpClientCommonGetPacket) parse;
			// Logs the raw body before parsing, so it appears in the log even when parsing fails.
			LogUtils.d(logTag, getPkt.jsonObject.toString());

			try {
				// Parsing runs before the message is posted, so a malformed body goes to the catch
				// and its error is shown instead of the raw JSON.
				FriendDynamicList friendDynamicList = FriendDynamicList.createFromJson(getPkt.jsonObject);

				Message.obtain(messageHandler, 0, getPkt.jsonObject.toString()).sendToTarget();

			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}

		} else if (parse.mInterfaceUrl.endsWith(urlSuffixes[2])) {
			// 个人动态
			HttpClientCommonGetPacket getPkt = (HttpClientCommonGetPacket) parse;
			try {
				PersonalDynamicList personalDynamicList = PersonalDynamicList.createFromJson(getPkt.jsonObject);
				Message.obtain(messageHandler, 0, getPkt.jsonObject.toString()).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.endsWith(urlSuffixes[3])) {
			// 删除动态
			HttpClientCommonGetPacket postPkt = (HttpClientCommonGetPacket) parse;
			try {
				// Same code check as for sharing, but this response is read as a get packet,
				// through jsonObject.
				int errorCode = postPkt.jsonObject.getInt("code");

				// code不是200时显示错误信息
				if (errorCode != 200) {
					Message.obtain(messageHandler, 0, postPkt.jsonObject.getString("msg")).sendToTarget();
				} else {
					Message.obtain(messageHandler, 0, "请求成功").sendToTarget();
				}
			} catch (JSONException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.endsWith(urlSuffixes[4])) {
			// 增加评论接口
			HttpClientCommonPostPacket postPkt = (HttpClientCommonPostPacket) parse;
			try {
				List<Comment> comment = Comment.createFromJson(postPkt.mJsonObject);

				Message.obtain(messageHandler, 0, postPkt.mJsonObject.toString()).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.endsWith(urlSuffixes[5])) {
			// 回复评论
			HttpClientCommonPostPacket postPkt = (HttpClientCommonPostPacket) parse;
			try {
				List<Comment> comment = Comment.createFromJson(postPkt.mJsonObject);

				Message.obtain(messageHandler, 0, postPkt.mJsonObject.toString()).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.endsWith(urlSuffixes[6])) {
			// 点赞
			HttpClientCommonPostPacket postPkt = (HttpClientCommonPostPacket) parse;
			try {
				int errorCode = postPkt.mJsonObject.getInt("code");

				// code不是200时显示错误信息
				if (errorCode != 200) {
					Message.obtain(messageHandler, 0, postPkt.mJsonObject.getString("msg")).sendToTarget();
				} else {
					// On success this branch shows the whole JSON body rather than a fixed success
					// text.
					Message.obtain(messageHandler, 0, postPkt.mJsonObject.toString()).sendToTarget();
				}
			} catch (JSONException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.endsWith(urlSuffixes[7])) {
			// 点赞人列表
			HttpClientCommonGetPacket getPkt = (HttpClientCommonGetPacket) parse;
			try {
				List<Praise> praise = Praise.createFromJson(getPkt.jsonObject);

				Message.obtain(messageHandler, 0, getPkt.jsonObject.toString()).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.endsWith(urlSuffixes[8])) {

			HttpClientCommonPostPacket getPkt = (HttpClientCommonPostPacket) parse;
			try {
				// The upload response is parsed with the net-step reader, not the plain
				// createFromJson used for the single-record query.
				SportInfo sportInfo = SportInfo.createFromNetStepJson(getPkt.mJsonObject);
				Message.obtain(messageHandler, 0, getPkt.mJsonObject.toString()).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.contains(urlSuffixes[9]) && !parse.mInterfaceUrl.contains(urlSuffixes[19])) { // list数据
			// The exclusion in the test above matters because queryOnceStepList contains
			// queryOnceStep. Without it, a day-list response would be parsed here as a
			// SportInfoList instead of by the day branch further down.
			HttpClientCommonGetPacket getPkt = (HttpClientCommonGetPacket) parse;

			try {
				SportInfoList mSportInfoList = SportInfoList.createFromJson(getPkt.jsonObject);
				Message.obtain(messageHandler, 0, getPkt.jsonObject.toString()).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.contains(urlSuffixes[10])) { // OnceStep()接口

			// contains is case-sensitive, so onceStep does not match the batchOnceStep.htm,
			// queryOnceStep or queryOnceStepList suffixes, which spell it with a capital O.
			HttpClientCommonGetPacket getPkt = (HttpClientCommonGetPacket) parse;

			try {
				SportInfo mSportInfo = SportInfo.createFromJson(getPkt.jsonObject);
				Message.obtain(messageHandler, 0, getPkt.jsonObject.toString()).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.contains(urlSuffixes[11])) { // 删除一条记步记录
			// delete also occurs in deleteDynamic.htm. Such URLs are already caught by the
			// endsWith test for index 3 higher up, so this branch must stay below that one.
			HttpClientCommonGetPacket pkt = (HttpClientCommonGetPacket) parse;

			try {
				int errorCode = pkt.jsonObject.getInt("code");

				// code不是200时显示错误信息
				if (errorCode != 200) {
					Message.obtain(messageHandler, 0, pkt.jsonObject.getString("msg")).sendToTarget();
				} else {
					Message.obtain(messageHandler, 0, pkt.jsonObject.toString()).sendToTarget();
				}
			} catch (JSONException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.contains(urlSuffixes[12])) { // 查询动态是否有最新消息
			HttpClientCommonGetPacket getPkt = (HttpClientCommonGetPacket) parse;

			try {
				List<DynamicNew> dynamicNew = DynamicNew.createFromJson(getPkt.jsonObject);
				Message.obtain(messageHandler, 0, getPkt.jsonObject.toString()).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.contains(urlSuffixes[13])) { // 查询动态详情
			HttpClientCommonGetPacket getPkt = (HttpClientCommonGetPacket) parse;

			try {
				Dynamic dynamic = Dynamic.createFromJson(getPkt.jsonObject);
				Message.obtain(messageHandler, 0, getPkt.jsonObject.toString()).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.contains(urlSuffixes[14])) { // 系统消息
			// The system message list is read from a post packet, even though it was built with
			// the same paging-style arguments as the get queries.
			HttpClientCommonPostPacket getPkt = (HttpClientCommonPostPacket) parse;

			try {
				List<SystemMessage> detailMessage = SystemMessage.createFromJson(getPkt.mJsonObject);
				Message.obtain(messageHandler, 0, getPkt.mJsonObject.toString()).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.contains(urlSuffixes[15])) { // 取消点赞
			HttpClientCommonPostPacket postPkt = (HttpClientCommonPostPacket) parse;
			try {
				int errorCode = postPkt.mJsonObject.getInt("code");

				// code不是200时显示错误信息
				if (errorCode != 200) {
					Message.obtain(messageHandler, 0, postPkt.mJsonObject.getString("msg")).sendToTarget();
				} else {
					Message.obtain(messageHandler, 0, postPkt.mJsonObject.toString()).sendToTarget();
				}
			} catch (JSONException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.contains(urlSuffixes[16])) { // 未读消息数量
			HttpClientCommonGetPacket getPkt = (HttpClientCommonGetPacket) parse;
			try {
				UnReadSMessage message = UnReadSMessage.createFromJson(getPkt.jsonObject);
				// Shows only the unread count, converted to text, rather than the whole JSON body.
				Message.obtain(messageHandler, 0, String.valueOf(message.unRead)).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		} else if (parse.mInterfaceUrl.contains(urlSuffixes[17])) { // 当前健康报告

			HttpClientCommonPostPacket getPkt = (HttpClientCommonPostPacket) parse;
			try {
				HealthReportList healthReportList = HealthReportList.createFromJson(getPkt.mJsonObject);
                // An empty list leaves any earlier healthReport in place, so row 18 keeps using
                // the previous report.
                if (healthReportList.mHealthReports.size() > 0)
                    healthReport = healthReportList.mHealthReports.get(0);

				Message.obtain(messageHandler, 0, getPkt.mJsonObject.toString()).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}

		} else if (parse.mInterfaceUrl.contains(urlSuffixes[18])) { // 添加健康报告

			HttpClientCommonPostPacket pkt = (HttpClientCommonPostPacket) parse;
			try {
				// Same code check as the other write endpoints; on success the full JSON body is
				// shown.
				int errorCode = pkt.mJsonObject.getInt("code");

				// code不是200时显示错误信息
				if (errorCode != 200) {
					Message.obtain(messageHandler, 0, pkt.mJsonObject.getString("msg")).sendToTarget();
				} else {
					Message.obtain(messageHandler, 0, pkt.mJsonObject.toString()).sendToTarget();
				}
			} catch (JSONException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		}else if (parse.mInterfaceUrl.contains(urlSuffixes[19])) { // day接口

			HttpClientCommonGetPacket packet = (HttpClientCommonGetPacket) parse;

			try {
				// Parsed only so that a malformed day response reaches the catch; the resulting
				// list is not kept.
				SportInfoList.createFromDayJson(packet.jsonObject);

				Message.obtain(messageHandler, 0, packet.jsonObject.toString()).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		}else if (parse.mInterfaceUrl.contains(urlSuffixes[20])) { // 每日全部数据

			HttpClientCommonPostPacket packet = (HttpClientCommonPostPacket) parse;

			try {
				
				// As with the day data, this parse serves as a format check, and only its failure
				// changes the message that is shown.
				HealthAllData.createFromJsonAllDatas(packet.mJsonObject);

				Message.obtain(messageHandler, 0, packet.mJsonObject.toString()).sendToTarget();
			} catch (AbsException e) {
				Message.obtain(messageHandler, 0, e.getMessage()).sendToTarget();
			}
		}
	}
}
