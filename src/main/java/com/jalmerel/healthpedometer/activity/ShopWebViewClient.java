/*
 * Keeps shop page navigation inside the activity's WebView and records the page being shown in
 * currentUrl.
 */
package com.jalmerel.healthpedometer.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShopWebViewClient extends WebViewClient{
	final ShopAct shopAct;
	
	ShopWebViewClient(ShopAct shopAct){
		this.shopAct = shopAct;
	}
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
        // 捕捉错误,加载本地错误页面
        view.loadUrl("file:///android_asset/net_error.html");
        // currentUrl is set to the local error page, not the address that failed.
        shopAct.currentUrl = "file:///android_asset/net_error.html";
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads every clicked link in the activity's web view and returns true, so the WebView
        // does not handle it a second time.
        shopAct.webView.loadUrl(url);
        // 如果不需要其他对点击链接事件的处理返回true，否则返回false
        shopAct.currentUrl = url; 
        return true;
    }
}
