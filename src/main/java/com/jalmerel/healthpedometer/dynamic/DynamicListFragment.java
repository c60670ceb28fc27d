/*
 * Shows a pull-to-refresh list of feed posts for one user id, under a header with that user's
 * profile, a follow button and a new-message counter. The id and the home page flag choose the
 * request: the logged-in member's own id without the flag loads the friends' feed, and any other
 * case loads one person's posts. onSuccess parses the reply with the matching type and fills the
 * dynamics list shown by the adapter. The list is read from a per-user cache file when the view is
 * built and written back on destroy. Follow and unfollow go through separate callbacks that
 * restyle the header button.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.BrateMexManager;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.Component.PullToRefresh.PullToRefreshListView;
import com.jalmerel.Component.PullToRefresh.library.PullToRefreshMode;
import com.jalmerel.base.AvatarUtils;
import com.jalmerel.base.HeadSize;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.activity.AddFriendAct;
import com.jalmerel.healthpedometer.activity.DynamicMsgAct;
import com.jalmerel.healthpedometer.dialog.LoadingDialog;
import com.jalmerel.healthpedometer.domain.BaseDomain;
import com.jalmerel.healthpedometer.domain.Dynamic;
import com.jalmerel.healthpedometer.domain.FriendDynamicList;
import com.jalmerel.healthpedometer.domain.PersonalDynamicList;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.BaseHttpPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.DynamicApi;
import com.jalmerel.healthpedometer.network.api.UserApi;
import com.jalmerel.healthpedometer.ui.view.RoundedImageview.RoundedImageView;
import com.jalmerel.healthpedometer.util.FileUtil;
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;

import java.util.ArrayList;

public class DynamicListFragment extends Fragment implements View.OnClickListener, GJHttpCallBack<BaseHttpPacket> {
  /**
   * Whose posts are shown; it stays 0 when the arguments carry no id, and isSeeAttention treats 0
   * as its own view.
   */
  public int userId;

  public DynamicListAdapter adapter;
  /**
   * Member id seen at the last check; checkUserChanged compares it with UserInfo to detect an
   * account switch.
   */
  private int loginUserId;
  PullToRefreshListView listView;
  private View headView, userPartView;
  TextView attentionButton;
  private View noFeedsLayout;
  private TextView noFeedsText;
  private ImageView noFeedsImage;
  private TextView messageButton; // 动态消息按钮
  private boolean listShown;
  PersonalDynamicList personalDynamicList;// 他人的MemberInfo
  private FriendDynamicList friendDynamicList;// 当前用户好友动态的MemberInfo

  /**
   * Request code for DynamicMsgAct; onActivityResult hides the message button only when that
   * screen returns RESULT_OK with this code.
   */
  public final int requestCode = 100;
  public boolean personHomePage = false;
  private boolean loadOnCreate = false;
  /**
   * Passed to the adapter at construction; the code calls notifyDataSetChanged after changing it.
   */
  public ArrayList<Dynamic> dynamics = new ArrayList<Dynamic>();

  /**
   * Page sent by loadDynamics; page 1 makes onSuccess clear the list and hide the empty-state
   * layout before adding results.
   */
  int pageIndex = 1;
  /**
   * Set when a reply has no posts or fewer than AvatarUtils.retryCount, the value sent as the
   * third request argument.
   */
  boolean noMoreData = false;

  private BrateMexManager httpManager = HttpPacketBuilder.getInstance().getConcurrentEngineManager();
  UserInfo userInfo = UserInfo.getInstance();
  LoadingDialog loadingDialog = null;
  /**
   * Empty until onCreate builds the per-user path.
   */
  private String cacheFileName = "";

  /** 保存缓存 */
  private void saveCache() {
    // The old file is deleted first and a new one is written only for a non-empty list, so an
    // empty list leaves no cache file.
    FileUtil.deleteFile(cacheFileName);
    if (dynamics != null && dynamics.size() > 0) {
      FileUtil.writeObjectFile(cacheFileName, dynamics);
    }
  }

  /** 添加好友 */
  private void addFriend(int userId) {
    ShowLoading(true, "亲，正在为您添加好友...");
    // Follows the given id on behalf of the member held by UserInfo; DynamicFollowCallback
    // receives the reply.
    HttpClientCommonPostPacket packet = UserApi.followSomeone(UserInfo.getInstance().memberId, userId);
    httpManager.putHttpEngine(packet, getActivity(), new DynamicFollowCallback(this));
  }

  /** 更新头部的用户信息 */
  private void updateHeader(BaseDomain domain) {
    // A null result from parsing hides the whole user part of the header.
    if (domain == null) {
      userPartView.setVisibility(View.GONE);
      return;
    }
    userPartView.setVisibility(View.VISIBLE);
    userPartView.setOnClickListener(this);

    TextView name = (TextView) userPartView.findViewById(R.id.layout_logining_mefag_name);
    TextView mark = (TextView) userPartView.findViewById(R.id.layout_logining_mefag_mark);
    final RoundedImageView logoView = (RoundedImageView) userPartView.findViewById(R.id.layout_logining_mefag_logo);

    // Both reply types fill the same name, signature and avatar views; only the personal one
    // drives the follow button and only the friends' one drives the message counter.
    if (domain instanceof PersonalDynamicList) {
      personalDynamicList = (PersonalDynamicList) domain;
      name.setText(personalDynamicList.nickName);
      mark.setText(personalDynamicList.talk);
      ImageLoaderUtil.ImageLoaderDefaultLoadImage(
          AvatarUtils.createHeadUrl(personalDynamicList.headUrl, HeadSize.HeadMedSize), logoView,
          R.drawable.mine_img_headmale, R.drawable.mine_img_headmale);

      // No follow button on the member's own posts.
      attentionButton.setVisibility(userId != loginUserId ? View.VISIBLE : View.GONE);
      attentionButton.setTag(personalDynamicList);

      // 关注状态
      if (personalDynamicList.attentionStatus) {
        attentionButton.setText("已关注");
        attentionButton.setTextColor(getActivity().getResources().getColor(R.color.commentgray));
        attentionButton.setBackgroundDrawable(getActivity().getResources().getDrawable(
            R.drawable.explore_friendfeed_btn_plusfriend2));
      } else {
        attentionButton.setText("+关注");
        attentionButton.setTextColor(getActivity().getResources().getColor(R.color.white));
        attentionButton.setBackgroundDrawable(getActivity().getResources().getDrawable(
            R.drawable.explore_friendfeed_btn_plusfriend1));
      }
    } else if (domain instanceof FriendDynamicList) {
      friendDynamicList = (FriendDynamicList) domain;
      name.setText(friendDynamicList.nickName);
      mark.setText(friendDynamicList.talk);
      ImageLoaderUtil.ImageLoaderDefaultLoadImage(
          AvatarUtils.createHeadUrl(friendDynamicList.headUrl, HeadSize.HeadMedSize), logoView,
          R.drawable.mine_img_headmale, R.drawable.mine_img_headmale);
      // A positive count shows the button with the count, e.g. 3 gives "3条消息"; zero or less hides
      // it.
      if (friendDynamicList.newDynamicCount > 0) {
        messageButton.setVisibility(View.VISIBLE);
        messageButton.setText(friendDynamicList.newDynamicCount + "条消息");
      } else {
        messageButton.setVisibility(View.GONE);
      }
      // The friends' feed never shows the follow button.
      attentionButton.setVisibility(View.GONE);
    }
  }

  /** 加载缓存 */
  private void loadCache() {
    // The list is cleared even when no cache exists, so a missing file or a null read leaves it
    // empty.
    dynamics.clear();
    if (FileUtil.isFileExist(cacheFileName)) {
      @SuppressWarnings("unchecked")
      ArrayList<Dynamic> list = (ArrayList<Dynamic>) FileUtil.readObjectFile(cacheFileName);
      if (list != null) {
        dynamics.addAll(list);
      }
    }
  }

  /** 取消关注 */
  private void unfollow(int userId) {
    ShowLoading(true, "亲，正在取消关注...");
    HttpClientCommonPostPacket packet = UserApi.unFollowSomeone(UserInfo.getInstance().memberId, userId);
    httpManager.putHttpEngine(packet, getActivity(), new UnfollowCallback(this));
  }

  final void loadDynamics() {
    HttpClientCommonGetPacket packet;
    // The same test onSuccess uses to pick the parser: own id without the home page flag requests
    // the friends' feed, otherwise one person's posts.
    if (userId == loginUserId && !personHomePage) {
      packet = DynamicApi.friendDynamic(userId, pageIndex, AvatarUtils.retryCount);
    } else {
      packet = DynamicApi.personalDynamic(userId, pageIndex, AvatarUtils.retryCount);
    }
    // The reply comes back to this fragment's onSuccess or onFail.
    HttpPacketBuilder.getInstance().getConcurrentEngineManager().putHttpEngine(packet, getActivity(), this);
  }

  /** 当前用户的变更 */
  private void checkUserChanged() {
    // Only matters while the list shows the member's own id: a changed logged-in id triggers an
    // adapter refresh. loginUserId is updated in every case, so the next call compares against the
    // new member.
    if (userId == loginUserId && loginUserId != userInfo.memberId) {// 当前页面为自己的动态，登录用户变换
      refreshListView();
    }
    loginUserId = userInfo.memberId;
  }

  /**
   * Arguments read in onCreate; DynamicListActivity also adds "create_load" to the bundle returned
   * here.
   */
  public static Bundle getBundle(int userId, boolean personHomePage) {
    Bundle bundle = new Bundle();
    bundle.putInt("user_id", userId);
    bundle.putBoolean("personhome_page", personHomePage);
    return bundle;
  }

  /**
   * Created with the fragment; DeleteDynamic sends it message 1001 after removing a post.
   */
  Handler handler = new ListUpdateHandler(this);

  public void DeleteDynamic(Dynamic delDynamic) {
    if (delDynamic != null && dynamics.size() > 0) {
      // Removal uses the post's equals; the message is sent even when the post was not in the
      // list.
      dynamics.remove(delDynamic);
      this.handler.sendEmptyMessage(1001);
    }
  }

  public void ShowLoading(boolean show, String msg) {
    // The dialog is built once, on the first call even if that call hides it, and later shows
    // replace its text.
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(getActivity(), msg);
    }
    if (show == true) {
      loadingDialog.setMsgText(msg);
      loadingDialog.show();
    } else {
      loadingDialog.dismiss();
    }
  }

  /**
   * True for id 0, which is also the value when no id was passed.
   */
  public boolean isSeeAttention() {// 我关注的
    return userId == 0;
  }

  public boolean isSeeSelf() {// 自己的主页
    return userId == userInfo.memberId;
  }

  /**
   * False for id 0 and for the member's own id.
   */
  public boolean isSeeUser() {// 他人的主页
    return !isSeeAttention() && userId != userInfo.memberId;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
      messageButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.layout_logining_mefag_logo:
      // The avatar opens the member's own home page only from the friends' feed; elsewhere the
      // click is ignored.
      if (!personHomePage && userId == loginUserId) {
        DynamicListActivity.startActivitySeeSelf(getActivity(), userInfo.memberId);
      }
      break;
    case R.id.nofeeds_tip_layout_img:
    case R.id.nofeeds_tip_layout_text:
      // The empty-state image and text open AddFriendAct only on the member's own feed while they
      // follow nobody, the case in which onSuccess shows the add-friends prompt.
      if (userId == loginUserId && userInfo.follows == 0) {
        Intent intent = new Intent(getActivity(), AddFriendAct.class);
        startActivity(intent);
      }
      break;
    case R.id.userinfo_guanzhu_btn:
      // Acts only on another user's page once profile data has arrived: a followed user is
      // unfollowed, otherwise followed.
      if (userId != loginUserId) {
        if (personalDynamicList != null) {
          if (personalDynamicList.attentionStatus) {// 取消关注操作
            unfollow(userId);
          } else {// 添加关注操作
            addFriend(userId);
          }
        }
      }
      break;
    case R.id.userinfo_msg_btn:
      // The count is cleared and the button hidden right away, before the message screen returns.
      DynamicMsgAct.startDynamicMsgAct(this, userInfo.memberId, requestCode);
      friendDynamicList.newDynamicCount = 0;
      messageButton.setVisibility(View.GONE);
      break;
    }
  }

  @Override
  public void onCreate(Bundle arg0) {
    super.onCreate(arg0);
    // Taken before the arguments, so the first checkUserChanged finds no change unless the member
    // switches in between.
    loginUserId = userInfo.memberId;
    Bundle bundle = getArguments();
    if (bundle != null) {
      userId = bundle.getInt("user_id");
      loadOnCreate = bundle.getBoolean("create_load");
      personHomePage = bundle.getBoolean("personhome_page");
    }
    // E.g. user id 42 gives the cache directory followed by "42dynamic.data".
    cacheFileName = FileUtil.cacheDir + String.valueOf(userId) + "dynamic.data"; // 缓存文件名
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dynamiclist, null);
    noFeedsLayout = view.findViewById(R.id.nofeeds_tip_layout);
    noFeedsText = (TextView) noFeedsLayout.findViewById(R.id.nofeeds_tip_layout_text);
    noFeedsImage = (ImageView) noFeedsLayout.findViewById(R.id.nofeeds_tip_layout_img);
    noFeedsImage.setOnClickListener(this);
    noFeedsText.setOnClickListener(this);

    headView = inflater.inflate(R.layout.include_dynamic_fragment_head, null);
    userPartView = headView.findViewById(R.id.layout_logining_mefag_userpart);
    // The user part and message button start hidden; updateHeader reveals them once a reply
    // arrives.
    userPartView.setVisibility(View.GONE);
    attentionButton = (TextView) headView.findViewById(R.id.userinfo_guanzhu_btn);
    attentionButton.setOnClickListener(this);
    messageButton = (TextView) headView.findViewById(R.id.userinfo_msg_btn);
    messageButton.setVisibility(View.GONE);
    messageButton.setOnClickListener(this);
    headView.findViewById(R.id.layout_logining_mefag_logo).setOnClickListener(this);

    listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
    adapter = new DynamicListAdapter(this, dynamics);
    listView.setShowViewWhileRefreshing(true);
    // Both pull directions are enabled; PullRefreshListener receives them.
    listView.setMode(PullToRefreshMode.BOTH);
    ((ListView) listView.getRefreshableView()).addHeaderView(headView);
    listView.setAdapter(adapter);
    listView.setOnRefreshListener(new PullRefreshListener(this));

    // Cached posts are shown before any request, so the list has content while the first refresh
    // runs.
    loadCache();
    if (dynamics != null && dynamics.size() > 0) {// 如果有缓存显示列表数据
      adapter.notifyDataSetChanged();
    }

    // Without create_load, loading waits for setShow or reloadFeedList.
    if (loadOnCreate) {
      listView.setRefreshing();
    }
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The list in memory at this point becomes the cache that the next instance for the same user
    // id reads.
    saveCache();
    if (adapter != null) {
      adapter.destroy();
    }
    httpManager.cancelByContext(getActivity(), true);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Sent every time the view is torn down, whether or not any data changed.
    getActivity().sendBroadcast(new Intent("jalmerel.account.dataupdate"));
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onFail(int arg0, BaseHttpPacket arg1, AbsException arg2) {
    // The list view may not exist yet and the toast needs an attached activity, so each is
    // checked.
    if (listView != null) {
      listView.onRefreshComplete();
    }
    if (this.getActivity() != null) {
      Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.neterrtips), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Becoming visible re-checks the logged-in member, as onResume does.
    if (!hidden) {
      checkUserChanged();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    checkUserChanged();
  }

  @Override
  public void onSuccess(int arg0, BaseHttpPacket arg1) {
    listView.onRefreshComplete();
    HttpClientCommonGetPacket packet = (HttpClientCommonGetPacket) arg1;
    try {
      // A first page replaces the list; later pages append to it.
      if (pageIndex == 1) {
        dynamics.clear();
        noFeedsLayout.setVisibility(View.GONE);
      }
      // Parsed as requested in loadDynamics: the friends' feed only for the own id outside the
      // personal home page.
      if (userId != loginUserId || personHomePage) {// 他人的主页或自己的动态
        PersonalDynamicList personalList = PersonalDynamicList.createFromJson(packet.jsonObject);
        updateHeader(personalList);
        if (personalList != null && personalList.dynamicLists != null
            && personalList.dynamicLists.size() > 0) {
          dynamics.addAll(personalList.dynamicLists);
          // A short page, e.g. 5 posts against a retryCount of 10, marks the end of the data.
          if (personalList.dynamicLists.size() < AvatarUtils.retryCount) {
            noMoreData = true;
          }
        } else {
          // An empty reply also ends paging; on page 1 it shows the empty-state text without the
          // image, on later pages only a toast.
          noMoreData = true;
          if (pageIndex == 1) {// 第一页都没有数据 就显示本页面的没有数据的图
            noFeedsLayout.setVisibility(View.VISIBLE);
            noFeedsImage.setVisibility(View.GONE);
            noFeedsText.setText("暂无动态");
            Toast.makeText(getActivity(), "暂无动态", Toast.LENGTH_LONG).show();
          } else {
            Toast.makeText(getActivity(), "亲，没有更多了", Toast.LENGTH_LONG).show();
          }
        }
      } else {// 当前用户的好友动态
        FriendDynamicList friendList = FriendDynamicList.createFromJson(packet.jsonObject);
        updateHeader(friendList);
        if (friendList != null && friendList.dynamicLists != null
            && friendList.dynamicLists.size() > 0) {
          dynamics.addAll(friendList.dynamicLists);
          if (friendList.dynamicLists.size() < AvatarUtils.retryCount) {
            noMoreData = true;
          }
        } else {
          noMoreData = true;
          if (pageIndex == 1) {
            noFeedsLayout.setVisibility(View.VISIBLE);
            // Only a member following nobody gets the image and the add-friends text, matching the
            // onClick case for these views.
            if (userId == loginUserId && userInfo.follows == 0) {
              noFeedsImage.setVisibility(View.VISIBLE);
              noFeedsText.setText("还没有好友，赶快加好友吧！");
            } else {
              noFeedsImage.setVisibility(View.GONE);
              noFeedsText.setText("暂无动态");
            }
            Toast.makeText(getActivity(), "暂无动态", Toast.LENGTH_LONG).show();
          } else {
            Toast.makeText(getActivity(), "亲，没有更多了", Toast.LENGTH_LONG).show();
          }
        }
      }
      adapter.notifyDataSetChanged();
    } catch (AbsException e) {
      adapter.notifyDataSetChanged();
      Toast.makeText(getActivity(), getActivity().getString(R.string.neterrtips), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Only redraws from the current list; no request is made.
   */
  public void refreshListView() {// 刷新列表
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  public void reloadFeedList() {
    listView.setRefreshing();
  }

  /**
   * The first call starts a refresh; later calls only re-check the logged-in member.
   */
  public void setShow() {
    checkUserChanged();
    if (!listShown) {
      listView.setRefreshing();
      listShown = true;
    }
  }

  public void setUShowKeyDownListener(boolean b) {
  }

  /**
   * 切换Fragment时执行
   */
  public void switchCurrFragment() {
  }

}
