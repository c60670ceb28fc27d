/*
 * Writes a value picked in a dialog into the activity's editUserInfo and uploads it at once; type
 * picks the field: 1 is weight, 2 is height, 3 is birth year.
 */
package com.jalmerel.healthpedometer.activity;

import com.jalmerel.healthpedometer.dialog.OnWeightChangeListener;

/**
 *身高体重改变回调
 **/
class AccountWeightChangeListener implements OnWeightChangeListener {
    final AccountManageAct activity;
    private final int type;

    AccountWeightChangeListener(AccountManageAct activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onWeightChange(int i, int j) {
        if (type == 1) {
            activity.editUserInfo.weight = i;
        }

        else if (type == 2) {
            activity.editUserInfo.height = i;
        }

        else if (type == 3) {
            activity.editUserInfo.yearBirth = i;
        }

        // Any other type leaves editUserInfo unchanged but still uploads, and j is never used.
        activity.uploadUserInfo();
    }
}
