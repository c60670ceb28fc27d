/*
 * Supplies the two pages of the ranking screen. Each RankingFragment is created only when first
 * needed and kept in the activity's fields, so later calls reuse the same instance.
 */
package com.jalmerel.healthpedometer.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jalmerel.healthpedometer.fragment.RankingFragment;

class RankingPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final RankingListActivity rankingActivity;

    RankingPagerAdapter(RankingListActivity rankingListActivity, FragmentManager fm) {
        super(fm);
        this.rankingActivity=rankingListActivity;
    }

    @Override
    public int getCount() {
        // The count is fixed at two pages.
        return 2;
    }

    @Override
    public Fragment getItem(int pos) {
        RankingFragment rankingFragment = null;
        // Position 0 uses newInstance(0), stored in nearbyFragment. Any other position, normally
        // 1, uses newInstance(1), stored in friendsFragment.
        if (pos == 0) {
            if (rankingActivity.nearbyFragment == null) {
                rankingActivity.nearbyFragment = RankingFragment.newInstance(0);
            }
            rankingFragment = rankingActivity.nearbyFragment;
        } else {
            if (rankingActivity.friendsFragment == null) {
                rankingActivity.friendsFragment = RankingFragment.newInstance(1);
            }
            rankingFragment = rankingActivity.friendsFragment;
        }
        return rankingFragment;
    }
}
