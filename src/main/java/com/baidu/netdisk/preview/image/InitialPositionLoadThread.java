/*
 * Runs the first load around the start row on a background thread, in the same two batches as
 * initialLoad, and passes the start row's index as offset position - 1. loaded is set only after
 * the listener returns, so load ignores other positions until then.
 */
package com.baidu.netdisk.preview.image;

import com.baidu.netdisk.kernel.a.Logger;

/**
 * 用线程加载开始播放点的记录，位于后台线程。
 */
class InitialPositionLoadThread extends Thread {
    final FileImagePreviewBeanLoader loader;
    final AbstractImagePreviewBeanLoader.ImagePreviewBeanLoaderListener listener;
    final int requestedPosition;

    InitialPositionLoadThread(FileImagePreviewBeanLoader loader,
            AbstractImagePreviewBeanLoader.ImagePreviewBeanLoaderListener listener, int position) {
        this.loader = loader;
        this.listener = listener;
        this.requestedPosition = position;
    }

    @Override
    public void run() {
        int position = loader.loadBackward(loader.startPosition, 0);
        int total = loader.getTotalCount();
        loader.loadForward(loader.startPosition + 1, total);
        Logger.log("FileImagePreviewBeanLoader", "forwardPosition = " + loader.forwardPosition + " backwardPosition " + loader.backwardPosition);
        loader.notifyListener(listener, requestedPosition, position - 1, loader.imageBeans);
        loader.loaded = true;
    }

}
