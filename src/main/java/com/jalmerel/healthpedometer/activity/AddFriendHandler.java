/*
 * Turns friend-list results into list updates for AddFriendAct. What 1 rebuilds activity.users
 * from friendList in up to three sections, each led by a header: recommended strangers, phone
 * contacts that can be invited, and friends already added. What 2 toasts obj and ends the refresh,
 * what 3 only ends the refresh, and what 4 starts the contact upload.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalmerel.healthpedometer.domain.IcomUser;

class AddFriendHandler extends Handler {

    final AddFriendAct activity;

    AddFriendHandler(AddFriendAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                break;
            case 1:
                // The list is rebuilt from scratch each time, so rows from an earlier load never
                // linger.
                activity.users.clear();

                // 获取推荐的好友
                if (activity.friendList.strangerUsers != null
                        && activity.friendList.strangerUsers.size() > 0) {
                    IcomUser user = new IcomUser();
                    // addfriendType 4 marks a header row whose nickName carries the section's
                    // count; e.g. 3 strangers give "3个好友等你添加".
                    user.addfriendType = 4;
                    user.nickName = activity.friendList.strangerUsers.size()
                            + "个好友等你添加";
                    activity.users.add(user);
                    activity.users.addAll(activity.friendList.strangerUsers);
                }

                // 获取可邀请好友
                if (activity.friendList.invitePhones != null
                        && activity.friendList.invitePhones.size() > 0) {
                    IcomUser user = new IcomUser();
                    user.addfriendType = 4;
                    user.nickName = activity.friendList.invitePhones.size()
                            + "个好友可邀请";
                    activity.users.add(user);
                    // Each invitable entry takes the local contact name for its phone number when
                    // getNameByPhone returns one; otherwise the server nickName stays.
                    for (IcomUser user2 : activity.friendList.invitePhones) {
                        String nickName = activity.getNameByPhone(user2.phoneNumber);
                        if (nickName!=null) {
                            user2.nickName = nickName;
                        }
                    }
                    activity.users.addAll(activity.friendList.invitePhones);
                }

                // 获取已添加好友
                if (activity.friendList.friendUsers != null
                        && activity.friendList.friendUsers.size() > 0) {
                    IcomUser user = new IcomUser();
                    user.addfriendType = 4;
                    user.nickName = activity.friendList.friendUsers.size()
                            + "个好友已添加";
                    activity.users.add(user);
                    activity.users.addAll(activity.friendList.friendUsers);
                }

                // Null or empty sections are skipped entirely, so with no data the list ends up
                // empty but the refresh still completes.
                activity.friendListAdapter.notifyDataSetChanged();
                activity.refreshListView.onRefreshComplete();
                break;
            case 2:
                Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT)
                        .show();
                activity.refreshListView.onRefreshComplete();
                break;
            case 3:
                activity.refreshListView.onRefreshComplete();
                break;
            case 4:
                activity.uploadContacts();
                break;
        }
    }
}
