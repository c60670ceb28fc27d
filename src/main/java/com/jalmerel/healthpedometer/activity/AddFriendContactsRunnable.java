/*
 * Reads the phone's contacts into activity.contacts, builds a vCard file from them, then posts
 * what 4 so the handler starts the contact upload on its own thread.
 */
package com.jalmerel.healthpedometer.activity;

/**
 * 获取手机联系人
 **/
class AddFriendContactsRunnable implements Runnable {
    final AddFriendAct activity;

    AddFriendContactsRunnable(AddFriendAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AddFriendAct.getPhoneContacts(activity.contacts, activity.getContentResolver());
        activity.buildVCardFile();
        activity.handler.sendEmptyMessage(4);
    }
}
