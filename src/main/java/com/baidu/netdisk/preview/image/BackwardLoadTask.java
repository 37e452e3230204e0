/*
 * Appends rows after the loaded window on a background thread and reports them to the listener
 * with offset -1. In delay-load mode there are no rows to read, so when the viewer reaches the
 * last bean it appends one placeholder instead. It also records the listener and position, which
 * clearPlaceholdersAndReload uses to retry once a cursor arrives.
 */
package com.baidu.netdisk.preview.image;

import com.baidu.netdisk.kernel.a.Logger;

/**
 * 向后加载任务。
 * 位于后台线程。
 */
class BackwardLoadTask implements Runnable {
    final FileImagePreviewBeanLoader loader;
    final int position;
    final AbstractImagePreviewBeanLoader.ImagePreviewBeanLoaderListener listener;
    /**
     * Row count captured when the task was created; loading stops before this row.
     */
    final int endPosition;

    BackwardLoadTask(FileImagePreviewBeanLoader loader, int position,
            AbstractImagePreviewBeanLoader.ImagePreviewBeanLoaderListener listener, int endPosition) {
        this.loader = loader;
        this.position = position;
        this.listener = listener;
        this.endPosition = endPosition;
    }

    @Override
    public void run() {
        if (loader.needsDelayLoad() && position == (loader.imageBeans.size() - 1)) {
            //需要延迟加载，且在延迟加载无法提供更多的数据时，就需要增加占位
            loader.imageBeans.add(new ImagePreviewBean(true));
            loader.notifyListener(listener, position, -1, loader.imageBeans);
            loader.listener = listener;
            loader.requestedPosition = position;
            loader.tailPlaceholder = true;
        } else if (!loader.needsDelayLoad()) {
            // Resumes one row past the highest row loaded so far.
            int loadPosition = loader.backwardPosition + 1;
            int loadCount = loader.loadForward(loadPosition, endPosition);
            Logger.log("FileImagePreviewBeanLoader", " doBackwardLoad  forwardPosition = " + loader.forwardPosition + " backwardPosition " + loader.backwardPosition
                    + " " + loadCount);
            if (loadCount > 0) {
                loader.notifyListener(listener, position, -1, loader.imageBeans);
            }
        }

    }

}
