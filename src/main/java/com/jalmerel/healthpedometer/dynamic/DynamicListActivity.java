/*
 * Hosts a DynamicListFragment for one user's feed and titles the screen from whether that user is
 * the logged-in member and whether the personal home page flag is set. The two static starters put
 * the id in the "user_id" extra, and the see-self variant also sets "personhome_page". onCreate
 * reads both and passes them to the fragment through DynamicListFragment.getBundle.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.ui.base.AbstractFragmentActivity;

public class DynamicListActivity extends AbstractFragmentActivity implements View.OnClickListener {
  private int enterId = 0;
  private int userId = 0;

  /**
   * Starts without the home page flag, so for the logged-in member's own id the fragment loads the
   * friends' feed.
   */
  public static void startActivity(Activity activity, int userId) {
    final Intent intent = new Intent(activity, DynamicListActivity.class);
    intent.putExtra("user_id", userId);
    activity.startActivity(intent);
  }

  /**
   * The home page flag makes the fragment load the member's own posts instead of the friends'
   * feed.
   */
  public static void startActivitySeeSelf(Activity activity, int userId) {
    final Intent intent = new Intent(activity, DynamicListActivity.class);
    intent.putExtra("user_id", userId);
    intent.putExtra("personhome_page", true);
    activity.startActivity(intent);
  }

  public int getEnterId() {
    return enterId;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.back:
      finish();
      break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dynamiclist);
    final Intent intent = getIntent();
    userId = intent.getIntExtra("user_id", 0);
    final boolean personHomePage = intent.getBooleanExtra("personhome_page", false);
    final UserInfo userInfo = UserInfo.getInstance();
    // Own id with the home page flag gives "我的动态", own id without it gives "好友动态", and any other
    // id, or no logged-in user, gives "Ta的动态".
    if (userInfo != null && userId == userInfo.memberId) {
      if (personHomePage) {
        ((TextView) findViewById(R.id.title)).setText("我的动态");
      } else {
        ((TextView) findViewById(R.id.title)).setText("好友动态");
      }
    } else {
      ((TextView) findViewById(R.id.title)).setText("Ta的动态");
    }
    findViewById(R.id.back).setOnClickListener(this);
    final DynamicListFragment fragment = new DynamicListFragment();
    final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    final Bundle bundle = DynamicListFragment.getBundle(userId, personHomePage);
    // create_load makes the fragment start a refresh as soon as its view is built.
    bundle.putBoolean("create_load", true);
    fragment.setArguments(bundle);
    ft.replace(R.id.feedlist_fragment, fragment);
    // The commit is allowed even after the activity state has been saved, and such a commit can be
    // lost if the activity is restored.
    ft.commitAllowingStateLoss();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
