/*
 * A ranking screen with two tabs: two buttons sit above a ViewPager whose pages come from
 * RankingPagerAdapter. The tab look and the page stay in step both ways. A button click restyles
 * the tabs and moves the pager, and a swipe reaches onPageSelected, which restyles them. Index 0
 * is the nearby tab, and any other index counts as friends. Until the first selection, the tabs
 * look as the layout sets them.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.fragment.RankingFragment;
import com.jalmerel.healthpedometer.ui.base.AbstractFragmentActivity;

/**
 * 排行榜
 *
 */
public class RankingListActivity extends AbstractFragmentActivity
        implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    private ImageButton backButton;
    private Button nearbyButton;
    private Button friendsButton;

    private ViewPager viewPager;

    RankingFragment nearbyFragment;
    RankingFragment friendsFragment;

    /**
     * Index 0 gives nearby the "_1" drawable with white text and friends the greenwalk colour. Any
     * other value swaps them: for example, updateTabs(1) gives nearby tab1_2 with greenwalk text
     * and friends tab2_2 with white text.
     */
    private void updateTabs(int selectIndex) {
        if (selectIndex == 0) {
            nearbyButton.setBackgroundResource(R.drawable.mine_img_tab1_1);
            nearbyButton.setTextColor(getResources().getColor(R.color.white));

            friendsButton.setBackgroundResource(R.drawable.mine_img_tab2_1);
            friendsButton.setTextColor(getResources().getColor(
                    R.color.greenwalk));
        }else{
            nearbyButton.setBackgroundResource(R.drawable.mine_img_tab1_2);
            nearbyButton.setTextColor(getResources().getColor(
                    R.color.greenwalk));

            friendsButton.setBackgroundResource(R.drawable.mine_img_tab2_2);
            friendsButton.setTextColor(getResources().getColor(
                    R.color.white));
        }
    }

    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        nearbyButton = (Button) findViewById(R.id.rank_nearby_btn);
        nearbyButton.setOnClickListener(this);

        friendsButton = (Button) findViewById(R.id.rank_friends_btn);
        friendsButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // This listener lets swipes, and not only button clicks, update the tab look.
        viewPager.setOnPageChangeListener(this);
        // The adapter uses the fragmentManager field from the base activity.
        RankingPagerAdapter pagerAdapter = new RankingPagerAdapter(this,
                fragmentManager);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Called after initViews in onCreate and currently does nothing.
     */
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.rank_nearby_btn:
                // The tabs are restyled before the page moves. If the page actually changes,
                // onPageSelected calls updateTabs again with the same index, which does no harm.
                updateTabs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rank_friends_btn:
                updateTabs(1);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        initViews();
        initData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
    }
}
