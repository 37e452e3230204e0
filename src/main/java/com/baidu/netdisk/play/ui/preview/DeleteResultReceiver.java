package com.baidu.netdisk.play.ui.preview;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;

/**
 * The cloud file service's answer to the toolbar's delete: 1 once the server deleted the file.
 * Answers that come after the screen is gone are dropped.
 */
class DeleteResultReceiver extends WeakRefResultReceiver<OnImagePagerFooterToolBarFragment> {

    DeleteResultReceiver(OnImagePagerFooterToolBarFragment fragment, Handler handler) {
        super(fragment, handler);
    }

    @Override
    protected void onResult(OnImagePagerFooterToolBarFragment fragment, int resultCode, Bundle resultData) {
        ImagePagerActivity activity = (ImagePagerActivity) fragment.getActivity();
        if (activity == null || activity.isDestroying()) {
            return;
        }
        fragment.onDeleted(resultCode == 1);
    }
}
