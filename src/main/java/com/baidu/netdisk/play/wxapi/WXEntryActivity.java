/*
 * Activity that leaves intent handling entirely to WeixinShareActivity and returns its result.
 */
package com.baidu.netdisk.play.wxapi;

import com.baidu.cloudsdk.social.share.handler.WeixinShareActivity;

public class WXEntryActivity extends WeixinShareActivity {

	@Override
	protected boolean handleIntent() {
		return super.handleIntent();
	}

}
