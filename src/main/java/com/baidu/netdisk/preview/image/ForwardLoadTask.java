/*
 * Prepends rows before the loaded window on a background thread, then reports the number added as
 * offset loadCount - 1; for example, 7 new beans give offset 6. In delay-load mode, reaching the
 * first bean instead inserts one placeholder at index 0 and reports offset 1. It also records the
 * listener and position for a later retry.
 */
package com.baidu.netdisk.preview.image;

import com.baidu.netdisk.kernel.a.Logger;

/**
 * 向前加载图片。
 * 位于后台线程。
 */
class ForwardLoadTask implements Runnable {
    final FileImagePreviewBeanLoader loader;
    final int position;
    final AbstractImagePreviewBeanLoader.ImagePreviewBeanLoaderListener listener;

    ForwardLoadTask(FileImagePreviewBeanLoader loader, int position,
            AbstractImagePreviewBeanLoader.ImagePreviewBeanLoaderListener listener) {
        this.loader = loader;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (loader.needsDelayLoad() && position == 0) {
            //需要延迟加载，且在延迟加载无法提供更多的数据时，就需要增加占位
            loader.imageBeans.add(0, new ImagePreviewBean(true));
            loader.notifyListener(listener, position, 1, loader.imageBeans);
            loader.listener = listener;
            loader.requestedPosition = position;
            loader.headPlaceholder = true;
        } else if (!loader.needsDelayLoad()) {
            /* 已经加载完毕，那么开始加载缓存，并不断的在界面之前插入 */
            int forwardLimit = loader.forwardPosition - 1;
            // Walks down from one row below the lowest row loaded toward row 0.
            int loadCount = loader.loadBackward(forwardLimit, 0);
            Logger.log("FileImagePreviewBeanLoader", "doForwardLoad   forwardPosition = " + loader.forwardPosition + " backwardPosition " + loader.backwardPosition
                    + loadCount);
            if (loadCount > 0) {
                loader.notifyListener(listener, position, loadCount - 1, loader.imageBeans);
            }
        }

    }

}
