/*
 * When the Weibo box is checked while Weibo is not bound, starts a bind with ShareUtil.bindSocial.
 * The box stays checked until WeiboAuthListener refreshes it from the result.
 */
package com.baidu.netdisk.play.director.ui.videopublish;

import android.widget.CompoundButton;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.netdisk.play.util.ShareUtil;

class WeiboCheckListener implements CompoundButton.OnCheckedChangeListener {

    final VideoPublishActivity activity;

    WeiboCheckListener(VideoPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Unchecking never unbinds. refreshWeiboView's setChecked(true) comes here only once Weibo
        // is bound, so it does not start a second bind.
        if (isChecked == true) {

            if (!ShareUtil.isBound(activity, MediaType.SINAWEIBO
                    .toString())
                    ) {
                ShareUtil.bindSocial(activity,
                        MediaType.SINAWEIBO.toString(), new WeiboAuthListener(this));
            }
        }

    }
}
