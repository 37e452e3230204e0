/*
 * Image load callback that reports the result to the topic list fragment: handlerImage(true) on
 * completion, handlerImage(false) on failure or cancellation, and nothing when loading starts.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class TopicVideoImageListener implements ImageLoadingListener {

    final TopicVideoListFragment fragment;

    TopicVideoImageListener(TopicVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        // The failure reason is not checked, so every failure is handled the same way as a
        // cancellation.
        fragment.handlerImage(false);

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        fragment.handlerImage(true);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        fragment.handlerImage(false);

    }
}
