/*
 * Shows a web page in a WebView with a title, both taken from intent extras. The two static
 * starters fill those extras with an activity URL or an activity-and-shop description URL from
 * MiscApiRequests. Back, from the key or the back button, steps through the page history unless
 * there is none or the error page is showing, and then closes the activity. The view's cache is
 * cleared when the activity is destroyed.
 */
package com.jalmerel.healthpedometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.network.request.MiscApiRequests;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;

public class ShopAct  extends AbstractActivity {
	WebView webView;
	String currentUrl;
	private final String errorPageUrl = "file:///android_asset/net_error.html";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_activity);
		initViews();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		Intent intent = getIntent();
		String title = intent.getStringExtra("titlekey");
		String webUrl = intent.getStringExtra("webkey");
		titleView.setText(title);
		webView = (WebView) findViewById(R.id.actshop_webview);
		WebSettings webSetting = webView.getSettings();
		webSetting.setSupportZoom(true);
		// This is set to false again further down; the later call wins, so the built-in zoom
		// controls end up off while zoom itself stays supported.
		webSetting.setBuiltInZoomControls(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setDefaultFontSize(24);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		configureCache(webSetting);
		// Starts the page at 60 percent scale.
		webView.setInitialScale(60);
		webView.loadUrl(webUrl);
		webView.setWebViewClient(new ShopWebViewClient(this));
	}
	
	@SuppressWarnings("deprecation")
	private void configureCache(WebSettings webSetting) {
		// Every load goes to the network instead of the cache.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	public static void startShopAct(Activity activity, String title, int activityId) {
		Intent intent = new Intent(activity, ShopAct.class);
		intent.putExtra("webkey", MiscApiRequests.getActivityWinUrl( activityId));
		intent.putExtra("titlekey", title);
		activity.startActivity(intent);
	}
	
	public static void startShopAct(Activity activity, String title, int activityId, int shopId) {
		Intent intent = new Intent(activity, ShopAct.class);
		intent.putExtra("webkey", MiscApiRequests.getActivityWinDescriptionUrl(activityId,  shopId));
		intent.putExtra("titlekey", title);
		activity.startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		goBackOrFinish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing true clears the disk cache files as well as the memory cache, before the view is
		// destroyed.
		webView.clearCache(true);
		webView.destroy();
	}
	
	// stays on the page when the error page is shown, otherwise leaves the activity
	protected void goBackOrFinish() {
		if (webView.canGoBack() && !errorPageUrl.equals(currentUrl)) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			goBackOrFinish();
			break;
		}
	}

	public void onJsEventCallBack(String param) {
	}
	
}
