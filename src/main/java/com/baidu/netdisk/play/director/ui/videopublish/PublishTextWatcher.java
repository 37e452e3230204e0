/*
 * Limits the description field to PUBLISH_DES_MAX_COUNT display-width units and keeps the
 * activity's remaining-count label current. afterTextChanged trims any overflow from the end of
 * the text, and onTextChanged shows how many two-unit characters are left.
 */
package com.baidu.netdisk.play.director.ui.videopublish;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.netdisk.kernel.util.StringWidthUtils;

class PublishTextWatcher implements TextWatcher {
    final VideoPublishActivity activity;

    PublishTextWatcher(VideoPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {

        // The +1 rounds an odd width up before halving. For example, width 5 gives count 6, so the
        // label shows 30 - 3 = 27.
        int count = StringWidthUtils.getDisplayWidth(text.toString()) + 1;

        activity.mVideoPublishMaxCount.setText(String.valueOf(
                30 - (count / 2)));
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        String content = s.toString();

        // Text that is empty after trimming, such as only spaces, is cleared entirely.
        if (TextUtils.isEmpty(content.trim())) {
            s.clear();

        } else {
            // 中英文字数不同，注意英文标点符号
            int displayWidth = StringWidthUtils.getDisplayWidth(content);
            int leftWidth = displayWidth - VideoPublishActivity.PUBLISH_DES_MAX_COUNT;
            // If the text is more than 4 units over, half the excess in characters is cut from the
            // end: width 70 gives leftWidth 10 and removes 5 characters. If it is 1 to 4 units
            // over, only the last character is removed. Each delete re-runs this watcher until the
            // width fits.
            if (leftWidth > 4) {
                // 按中文退回索引
                int deleteLength = leftWidth / 2;
                s.delete(s.length() - deleteLength, s.length());
            } else if (leftWidth > 0) {
                s.delete(s.length() - 1, s.length());
            }
        }
    }
}
