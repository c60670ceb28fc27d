package com.jalmerel.healthpedometer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmerel.Component.PullToRefresh.PullToRefreshListView;
import com.jalmerel.StepDetector;
import com.jalmerel.healthpedometer.activity.AccountManageAct;
import com.jalmerel.healthpedometer.activity.ActivityAct;
import com.jalmerel.healthpedometer.activity.AddFriendAct;
import com.jalmerel.healthpedometer.activity.AdmireActivity;
import com.jalmerel.healthpedometer.activity.BindPhoneAct;
import com.jalmerel.healthpedometer.activity.BindWeiBoAct;
import com.jalmerel.healthpedometer.activity.DynamicMsgAct;
import com.jalmerel.healthpedometer.activity.FriendListAct;
import com.jalmerel.healthpedometer.activity.InterfaceActivity;
import com.jalmerel.healthpedometer.activity.LoginAct;
import com.jalmerel.healthpedometer.activity.MainFagAct;
import com.jalmerel.healthpedometer.activity.MyMessageAct;
import com.jalmerel.healthpedometer.activity.MyRecordAct;
import com.jalmerel.healthpedometer.activity.RankingListActivity;
import com.jalmerel.healthpedometer.activity.SettingAct;
import com.jalmerel.healthpedometer.activity.ShopAct;
import com.jalmerel.healthpedometer.activity.SystemMessageAct;
import com.jalmerel.healthpedometer.domain.Dynamic;
import com.jalmerel.healthpedometer.domain.HealthIndexData;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.dynamic.DynamicDetailActivity;
import com.jalmerel.healthpedometer.dynamic.DynamicListActivity;
import com.jalmerel.healthpedometer.push.PushHelper;
import com.jalmerel.healthpedometer.storage.HealthIndexDao;
import com.jalmerel.healthpedometer.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** Ranking, fans and follows, adding friends, the feed, likes, comments, messages, the me tab. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends AppTestBase {
    private static final String PHONE_A = "13800000001";
    private static final String PHONE_B = "13800000002";
    private static int memberA;
    private static int memberB;

    /** POSTs a form to the backend replacement and returns its reply. */
    private static JsonObject call(String path, String... keyValues) throws Exception {
        return JsonParser.parseString(serverCall(path, form(keyValues))).getAsJsonObject();
    }

    private static int register(String phone, String nick, int steps, String... posts) throws Exception {
        call("/sms/sendSms.htm", "phone", phone, "smsType", "register");
        JsonObject reply = call("/web/member/register.htm", "phone", phone, "password", "123456",
                "authCode", server.lastSmsCode(phone), "nickName", nick, "status", "1");
        int id = reply.get("result").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt();
        List<String> day = new ArrayList<String>();
        day.add("memberId");
        day.add(String.valueOf(id));
        day.add("stepTime");
        day.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        day.add("data8");
        day.add(String.valueOf(steps));
        call("/web/step/phonestep.htm", day.toArray(new String[day.size()]));
        for (String no : posts) {
            call("/web/dynamic/shareDynamic.htm", "memberId", String.valueOf(id), "onceStepNo", no, "nickName", nick,
                    "headImageUrl", "");
        }
        return id;
    }

    /** Two members with posts and steps; the app is logged in as A, whose own 3000 steps are today's record. */
    @Before
    public void members() throws Exception {
        if (memberA == 0) {
            memberA = register(PHONE_A, "阿明", 0, "A-run-1");
            memberB = register(PHONE_B, "小红", 8000, "B-run-1", "B-run-2");
        }
        UserInfo me = UserInfo.getInstance();
        me.memberId = memberA;
        me.phone = PHONE_A;
        me.nickName = "阿明";
        me.status = UserInfo.USERINFO_STATUS_MEMBER;
        me.setLogining(true);
        me.save();
        HealthIndexData today = new HealthIndexData();
        today.time = TimeUtil.getTodayTime();
        today.finishStep = 3000;
        today.stepMobileArray[8] = 3000;
        new HealthIndexDao(context()).insertHealthData(today);
        // The step counter exists on the main thread once the main screen has run.
        StepDetector.getStepDetector();
    }

    /** The phone's address book: the phone numbers with their names, as ContactsContract lists them. */
    public static class Contacts extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(final Activity activity, final String... texts) throws Exception {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<String> shown = shownTexts(activity);
                for (String t : texts) {
                    if (!shown.contains(t)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text + " in " + shownTexts(activity), view);
        view.performClick();
    }

    @Test
    public void rankingListsBothMembersInStepOrder() throws Exception {
        Activity ranking = open(RankingListActivity.class, new Intent(context(), RankingListActivity.class));
        assertTrue(shownTexts(ranking).toString(), shows(ranking, "小红", "8000步", "阿明", "3000步"));
        // The nearby page comes first: the most steps take the first place.
        assertEquals("小红", ((TextView) ranking.findViewById(R.id.first_name_txt)).getText().toString());
        assertEquals("8000步", ((TextView) ranking.findViewById(R.id.first_step_txt)).getText().toString());
        assertEquals("阿明", ((TextView) ranking.findViewById(R.id.second_name_txt)).getText().toString());
    }

    private static void views(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                views(group.getChildAt(i), id, out);
            }
        }
    }

    /** The view with this id in the feed row of the given post. */
    private static View inRow(Activity activity, int id, int postId) {
        List<View> found = new ArrayList<View>();
        views(activity.getWindow().getDecorView(), id, found);
        for (View v : found) {
            if (v.getTag() instanceof Dynamic && ((Dynamic) v.getTag()).id == postId) {
                return v;
            }
        }
        throw new AssertionError("no row for post " + postId);
    }

    private static int postOf(int member, int index) throws Exception {
        JsonObject page = call("/web/dynamic/personalDynamic.htm", "memberId", String.valueOf(member));
        return page.getAsJsonArray("result").get(0).getAsJsonObject().getAsJsonArray("dynamicList")
                .get(index).getAsJsonObject().get("id").getAsInt();
    }

    private static Intent nextStarted(Activity activity) {
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fansListFollowsBackAndFollowsListShowsIt() throws Exception {
        call("/web/gz.htm", "fid", String.valueOf(memberB), "tid", String.valueOf(memberA));
        Intent fans = new Intent(context(), FriendListAct.class).putExtra("type", 1);
        final Activity fansList = open(FriendListAct.class, fans);
        assertTrue(shownTexts(fansList).toString(), shows(fansList, "小红", "+关注"));
        click(fansList, "+关注");
        assertTrue(shows(fansList, "已关注"));
        assertTrue(call("/web/guanzhu/" + memberA + ".htm").toString().contains("小红"));

        Activity follows = open(FriendListAct.class, new Intent(context(), FriendListAct.class).putExtra("type", 2));
        assertTrue(shownTexts(follows).toString(), shows(follows, "小红"));
    }

    @Test
    public void contactsWithAMembersPhoneAreOfferedAndFollowed() throws Exception {
        int memberC = register("13800000003", "小刚", 100);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "刚子");
        contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "+86 138 0000 0003");
        context().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);

        Activity addFriend = open(AddFriendAct.class, new Intent(context(), AddFriendAct.class));
        assertTrue(shownTexts(addFriend).toString() + "", shows(addFriend, "小刚", "+关注"));
        click(addFriend, "+关注");
        assertTrue(shows(addFriend, "已关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(call("/web/guanzhu/" + memberA + ".htm").toString().contains("\"id\":" + memberC));
    }

    @Test
    public void contactWhoIsNotAMemberIsInvitedBySms() throws Exception {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "老王");
        contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "139 1234 5678");
        context().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Activity addFriend = open(AddFriendAct.class, new Intent(context(), AddFriendAct.class));
            assertTrue(shownTexts(addFriend).toString(), shows(addFriend, "1个好友可邀请", "老王", "+邀请"));
            click(addFriend, "+邀请");
            assertTrue(shownTexts(addFriend).toString(), shows(addFriend, "已邀请"));
            assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("[sms] 13912345678 <- 阿明邀请您"));
    }

    @Test
    public void feedShowsFriendsPostsTakesALikeAndACommentAndListsTheLikers() throws Exception {
        call("/web/gz.htm", "fid", String.valueOf(memberA), "tid", String.valueOf(memberB));
        int post = postOf(memberB, 0);
        final Activity feed = open(DynamicListActivity.class,
                new Intent(context(), DynamicListActivity.class).putExtra("user_id", memberA));
        assertTrue(shownTexts(feed).toString(), shows(feed, "小红"));

        inRow(feed, R.id.praise_btn, post).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return SocialTest.call("/web/praise/praiseList.htm", "dynamicId", String.valueOf(postOf(memberB, 0)))
                        .toString().contains("阿明");
            }
        }));

        inRow(feed, R.id.comment_btn, post).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.input_edit)).setText("走得真快");
        popup.findViewById(R.id.sendcomment_btn).performClick();
        assertTrue(shownTexts(feed).toString(), waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownTexts(feed).toString().contains("走得真快");
            }
        }));
        assertTrue(call("/web/dynamic/dynamicDetail.htm", "dynamicId", String.valueOf(post)).toString().contains("走得真快"));

        inRow(feed, R.id.parseinfo_allbtn, post).performClick();
        Intent likers = nextStarted(feed);
        Activity admire = open(AdmireActivity.class, likers);
        assertTrue(shownTexts(admire).toString(), shows(admire, "阿明"));
    }

    @Test
    public void myPostIsDeleted() throws Exception {
        int mine = postOf(memberA, 0);
        Activity feed = open(DynamicListActivity.class,
                new Intent(context(), DynamicListActivity.class).putExtra("user_id", memberA)
                        .putExtra("personhome_page", true));
        assertTrue(shows(feed, "阿明"));
        inRow(feed, R.id.del_btn, mine).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(310)); // the dialog answers 310 ms later
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return SocialTest.call("/web/dynamic/personalDynamic.htm", "memberId", String.valueOf(memberA))
                        .getAsJsonArray("result").get(0).getAsJsonObject().getAsJsonArray("dynamicList").size() == 0;
            }
        }));
    }

    @Test
    public void systemMessageShowsAndPushMessagesNotifyAndOpenTheInboxThatListsThem() throws Exception {
        Activity system = open(SystemMessageAct.class, new Intent(context(), SystemMessageAct.class));
        assertTrue(shownTexts(system).toString(), shows(system, "欢迎加入健康计步，每天一万步，健康多一点！"));

        PushHelper.getInstance().startWork();
        assertTrue(PushManager.deliverMessage(context(), "{\"title\":\"步数周报\",\"content\":\"本周您走了5万步\"}", null));
        assertTrue(PushManager.deliverMessage(context(), "{\"title\":\"活动\",\"content\":\"周末一起走\"}", null));
        shadowOf(getMainLooper()).idle();
        Notification told = null;
        for (Notification n : shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            if ("周末一起走".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                told = n;
            }
        }
        assertEquals("活动", told.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(told.contentIntent).getSavedIntent();
        assertEquals(MyMessageAct.class.getName(), tap.getComponent().getClassName());
        Activity inbox = open(MyMessageAct.class, tap);
        assertTrue(shownTexts(inbox).toString(), shows(inbox, "步数周报", "本周您走了5万步", "活动", "周末一起走"));
    }

    @Test
    public void eachRowOfTheMeTabOpensItsScreen() throws Exception {
        Activity main = open(MainFagAct.class, new Intent(context(), MainFagAct.class));
        main.findViewById(R.id.actmain_MeFag).performClick();
        shadowOf(getMainLooper()).idle();
        int[] rows = {R.id.fag_me_friend, R.id.fag_me_message, R.id.fag_me_record, R.id.fag_me_prize, R.id.fag_me_sina,
                R.id.fag_me_phone, R.id.fag_me_setting, R.id.fag_me_interface, R.id.layout_logining_mefag_userpart,
                R.id.layout_logining_mefag_fanspart, R.id.layout_logining_mefag_followspart};
        Class<?>[] screens = {AddFriendAct.class, SystemMessageAct.class, MyRecordAct.class, ShopAct.class,
                BindWeiBoAct.class, BindPhoneAct.class, SettingAct.class, InterfaceActivity.class,
                AccountManageAct.class, FriendListAct.class, FriendListAct.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent started = nextStarted(main);
            assertNotNull("row " + i, started);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void pullingSystemMessagesAgainReplacesTheList() throws Exception {
        final String welcome = "欢迎加入健康计步，每天一万步，健康多一点！";
        final Activity system = open(SystemMessageAct.class, new Intent(context(), SystemMessageAct.class));
        assertTrue(shows(system, welcome));
        // a finger pulls the list down from its top and lets go
        View list = system.findViewById(R.id.act_systemmessage_listview);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 610, 0));
        assertTrue(shownTexts(system).contains("正在刷新..."));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !shownTexts(system).contains("正在刷新...");
            }
        }));
        assertEquals(1, Collections.frequency(shownTexts(system), welcome));
    }

    private static int phones = 10;

    /** Logs in as a new member, so the other tests' posts and messages stay apart; returns its id. */
    private static int loginAsNewMember(String nick) throws Exception {
        String phone = "138000000" + phones++;
        UserInfo me = UserInfo.getInstance();
        me.memberId = register(phone, nick, 0);
        me.phone = phone;
        me.nickName = nick;
        return me.memberId;
    }

    /** A new member's post that the other member comments on and praises; returns its id. */
    private static int myPostCommentedAndPraised(String nick, String comment) throws Exception {
        int me = loginAsNewMember(nick);
        call("/web/dynamic/shareDynamic.htm", "memberId", String.valueOf(me), "onceStepNo", nick + "-run", "nickName",
                nick, "headImageUrl", "");
        int post = postOf(me, 0);
        call("/web/comment/addComment.htm", "dynamicId", String.valueOf(post), "memberId", String.valueOf(memberB),
                "nickName", "小红", "commentContent", comment);
        call("/web/praise/addPraise.htm", "dynamicId", String.valueOf(post), "memberId", String.valueOf(memberB),
                "nickName", "小红", "headImageUrl", "");
        return post;
    }

    private static View popupView() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void feedNotificationsShowTheOtherMembersCommentAndPraise() throws Exception {
        myPostCommentedAndPraised("阿强", "加油");
        Activity feed = open(DynamicListActivity.class, new Intent(context(), DynamicListActivity.class)
                .putExtra("user_id", UserInfo.getInstance().memberId));
        assertTrue(shownTexts(feed).toString(), shows(feed, "2条消息"));
        click(feed, "2条消息");
        Activity news = open(DynamicMsgAct.class, nextStarted(feed));
        assertTrue(shownTexts(news).toString(), shows(news, "小红", "加油", "赞了你的动态"));
    }

    @Test
    public void postDetailTakesAReplyALikeAndAComment() throws Exception {
        final int post = myPostCommentedAndPraised("阿亮", "真棒");
        Activity news = open(DynamicMsgAct.class, new Intent(context(), DynamicMsgAct.class)
                .putExtra("id", UserInfo.getInstance().memberId));
        assertTrue(shows(news, "真棒"));
        ListView list = ((PullToRefreshListView) news.findViewById(R.id.actfriendlist_listview)).getRefreshableView();
        View row = find(list, "真棒");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        final Activity detail = open(DynamicDetailActivity.class, nextStarted(news));
        assertTrue(shownTexts(detail).toString(), shows(detail, "小红: 真棒"));

        // Opened from the commenter's notification, the reply to the commenter is ready.
        ((TextView) popupView().findViewById(R.id.input_edit)).setText("谢谢");
        popupView().findViewById(R.id.sendcomment_btn).performClick();
        assertTrue(shownTexts(detail).toString(), shows(detail, "阿亮 回复 小红: 谢谢"));
        String stored = call("/web/dynamic/dynamicDetail.htm", "dynamicId", String.valueOf(post)).toString();
        assertTrue(stored, stored.contains("\"passiveMemberId\":" + memberB));

        detail.findViewById(R.id.praise_btn).performClick();
        assertTrue(shows(detail, "已赞"));
        assertTrue(call("/web/praise/praiseList.htm", "dynamicId", String.valueOf(post)).toString().contains("阿亮"));

        detail.findViewById(R.id.comment_btn).performClick();
        ((TextView) popupView().findViewById(R.id.input_edit)).setText("明天继续");
        popupView().findViewById(R.id.sendcomment_btn).performClick();
        assertTrue(shownTexts(detail).toString(), shows(detail, "阿亮: 明天继续"));
    }

    @Test
    public void postDetailRefusesAnEmptyCommentAndASecondTapTakesTheLikeBack() throws Exception {
        final int post = myPostCommentedAndPraised("阿伟", "好");
        Activity detail = open(DynamicDetailActivity.class, new Intent(context(), DynamicDetailActivity.class)
                .putExtra("dynamic_id", post).putExtra("member_id", UserInfo.getInstance().memberId));
        assertTrue(shownTexts(detail).toString(), shows(detail, "小红: 好", "赞"));
        detail.findViewById(R.id.comment_btn).performClick();
        popupView().findViewById(R.id.sendcomment_btn).performClick();
        assertEquals("亲，你没输入哦", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.praise_btn).performClick();
        assertTrue(shows(detail, "已赞"));
        detail.findViewById(R.id.praise_btn).performClick();
        assertTrue(shows(detail, "赞"));
        JsonObject stored = call("/web/dynamic/dynamicDetail.htm", "dynamicId", String.valueOf(post));
        assertTrue(!call("/web/praise/praiseList.htm", "dynamicId", String.valueOf(post)).toString().contains("阿伟"));
        assertEquals(1, stored.getAsJsonArray("result").get(0).getAsJsonObject().getAsJsonArray("commentList").size());
    }

    @Test
    public void feedNotificationsOfAnUnknownMemberShowTheServersMessage() throws Exception {
        open(DynamicMsgAct.class, new Intent(context(), DynamicMsgAct.class).putExtra("id", 999999));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    @Test
    public void friendsRankingWithOnlyMeOffersAddingFriendsOrLogin() throws Exception {
        loginAsNewMember("独行");
        Activity ranking = open(RankingListActivity.class, new Intent(context(), RankingListActivity.class));
        click(ranking, "好友");
        final View addFriend = ranking.findViewById(R.id.add_friend_block);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return addFriend.getVisibility() == View.VISIBLE;
            }
        }));
        ranking.findViewById(R.id.add_friend_img).performClick();
        assertEquals(AddFriendAct.class.getName(), nextStarted(ranking).getComponent().getClassName());

        UserInfo.getInstance().setLogining(false);
        Activity loggedOut = open(RankingListActivity.class, new Intent(context(), RankingListActivity.class));
        final View login = loggedOut.findViewById(R.id.login_block);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.getVisibility() == View.VISIBLE;
            }
        }));
        assertTrue(loggedOut.findViewById(R.id.add_friend_block).getVisibility() != View.VISIBLE);
    }

    @Test
    public void eachRowOfTheDiscoverTabOpensItsScreenOnceLoggedIn() throws Exception {
        Activity main = open(MainFagAct.class, new Intent(context(), MainFagAct.class));
        main.findViewById(R.id.actmain_DiscoverFag).performClick();
        shadowOf(getMainLooper()).idle();
        int[] rows = {R.id.friends_dynamic_block, R.id.ranking_block, R.id.activity_block};
        Class<?>[] screens = {DynamicListActivity.class, RankingListActivity.class, ActivityAct.class};
        String[] shown = {"好友动态", "小红", "活动"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent started = nextStarted(main);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Activity screen = open(screens[i].asSubclass(Activity.class), started);
            assertTrue(shownTexts(screen).toString(), shows(screen, shown[i]));
        }
        UserInfo.getInstance().setLogining(false);
        main.findViewById(R.id.ranking_block).performClick();
        assertEquals(LoginAct.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void meTabTipsUnreadSystemMessages() throws Exception {
        final int fresh = loginAsNewMember("新人"); // with an unread welcome message
        ActivityController<MainFagAct> controller = Robolectric.buildActivity(MainFagAct.class,
                new Intent(context(), MainFagAct.class)).setup();
        Activity main = controller.get();
        main.findViewById(R.id.actmain_MeFag).performClick();
        shadowOf(getMainLooper()).idle();
        final View tip = main.findViewById(R.id.fag_me_message).findViewById(R.id.layout_item_mefag_tip);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tip.getVisibility() == View.VISIBLE;
            }
        }));

        call("/web/news/sysNewsList.htm", "memberId", String.valueOf(fresh)); // read elsewhere
        controller.pause().resume();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tip.getVisibility() == View.INVISIBLE;
            }
        }));
    }
}
