/*
 * Extends the personal row for the user's own published videos. The mis_status column switches the
 * row between a verify-failed look and the normal playable look.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.baidu.netdisk.play.R;

public class MyPublishVideoItemHolder extends PersonalVideoItemHolder {
    @Override
    public void bindItemInfo(Context context, Cursor cursor) {
        super.bindItemInfo(context, cursor);

        int checkStatus = cursor.getInt(cursor.getColumnIndex("mis_status"));
        // Status 1 hides the play count and play button and shows the failure label. It also turns
        // coverStatusEnabled off, so VideoPlayClickListener ignores row taps, and leaves only the
        // more action enabled.
        if (checkStatus == 1) {
            // 审核失败
            playCountLayout.setVisibility(View.GONE);
            labImage.setImageResource(R.drawable.icon_video_lab_verify_fail);
            labImage.setVisibility(View.VISIBLE);

            coverStatusEnabled = false;
            playButton.setVisibility(View.GONE);
            setActionsEnabled(false, false, true);
        } else {
            labImage.setVisibility(View.GONE);
            playCountLayout.setVisibility(View.VISIBLE);

            coverStatusEnabled = true;
            playButton.setVisibility(View.VISIBLE);
            setActionsEnabled(true, true, true);
        }
    }
}
