/*
 * A WebChromeClient for the web activity that ignores every request to show a custom view, so page
 * content can never take over the screen.
 */
package com.baidu.netdisk.play.director.ui;

import android.view.View;
import android.webkit.WebChromeClient;

class CustomViewChromeClient extends WebChromeClient {

	final WebActivity activity;

	CustomViewChromeClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// 不显示自定义视图
	}
}
