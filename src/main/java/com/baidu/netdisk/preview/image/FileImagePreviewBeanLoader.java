/*
 * Keeps a sliding window of beans around a start row and grows it in batches of up to 20 as the
 * viewer nears either end. loadBackward prepends rows going down and moves forwardPosition;
 * loadForward appends rows going up and moves backwardPosition. Subclasses turn each row into a
 * bean through loadItem. load picks the direction from getLoadType and runs at most one thread per
 * direction, and only after the initial load has set loaded. The placeholder flags and the saved
 * listener let a delay-load subclass retry a load once its data arrives.
 */
package com.baidu.netdisk.preview.image;

import android.database.Cursor;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.a.Logger;

import java.util.List;

/**
 * 文件图片预览辅助类
 */
public abstract class FileImagePreviewBeanLoader extends AbstractImagePreviewBeanLoader {
    protected int startPosition = 0;

    protected boolean stopped = false;


    /**
     * 需要延迟加载的情况
     */
    protected int requestedPosition;

    /**
     * 需要延迟加载的情况
     */
    protected ImagePreviewBeanLoaderListener listener;

    /**
     * 需要延迟加载的情况
     */
    protected boolean headPlaceholder = false;

    /**
     * 需要延迟加载的情况
     */
    protected boolean tailPlaceholder = false;


    protected FileImagePreviewBeanLoader(int startPositon) {
        this.startPosition = startPositon;
    }

    /**
     * The head placeholder sits at index 0 and the tail placeholder at the last index, so each is
     * removed from its own end before the saved request is replayed through load.
     */
    protected void clearPlaceholdersAndReload() {
        if (headPlaceholder) {
            imageBeans.remove(0);
        }
        headPlaceholder = false;

        if (tailPlaceholder) {
            imageBeans.remove(imageBeans.size() - 1);
            tailPlaceholder = false;
        }
        if (listener != null) {
            this.load(requestedPosition, listener);
        }
    }

    /**
     * 查询Cursor。接口可以由子类继承，以自定义查询Cursor的方式。
     */
    protected Cursor queryCursor(PreviewBeanLoaderParams params) {
        return BaseApplication.getInstance().getContentResolver().query(params.uri, params.projection, params.selection, params.selectionArgs,
                params.sortOrder);
    }

    /**
     * @param position
     *            当前位置position，-1代表初始化加载
     * @param listener
     *            加载完成后的回调
     */
    public void load(int position, final ImagePreviewBeanLoaderListener listener) {
        this.requestedPosition = position;
        // A position of -1 starts the initial load on its own thread; any other position is
        // ignored until that load has set loaded.
        if (-1 == position) {
            new InitialPositionLoadThread(this, listener, position).start();
        } else {
            if (!loaded) {
                return;
            }
            int type = getLoadType(position);
            Logger.log("FileImagePreviewBeanLoader", "type = " + type);
            switch (type) {
                case 100:
                    startForwardLoad(listener, position);
                    break;
                case 101:
                    startBackwardLoad(listener, position);
                    break;
                default:
                    break;
            }
        }
    }

    private void startForwardLoad(final ImagePreviewBeanLoaderListener listener, final int position) {
        if (headPlaceholder) {
            return;
        }
        // forwardPosition 0 means the first row is already loaded, so there is nothing earlier to
        // fetch.
        if (forwardPosition != 0) {
            if (forwardLoadThread == null || !forwardLoadThread.isAlive()) {
                forwardLoadThread = new Thread(new ForwardLoadTask(this, position, listener));
                forwardLoadThread.start();
            }
        }
    }

    private void startBackwardLoad(final ImagePreviewBeanLoaderListener listener, final int position) {
        // total feeds both the check below and the task's end row. backwardPosition below total
        // means rows remain after the window; in delay-load mode total is 0, so only the delay
        // flag lets a task run.
        int total = getTotalCount();
        //未加载到末尾或者需要延迟加载时，才向后加载
        if (!tailPlaceholder && (backwardPosition < total || needsDelayLoad())
                && (backwardLoadThread == null || !backwardLoadThread.isAlive())) {
            backwardLoadThread = new Thread(new BackwardLoadTask(this, position, listener, total));
            backwardLoadThread.start();
        } else {
            Logger.log("FileImagePreviewBeanLoader", "doBackwardLoad return ");
        }
    }

    protected void notifyListener(final ImagePreviewBeanLoaderListener listener, final int currentPosition, int offset,
            List<ImagePreviewBean> outBeans) {
        listener.onLoadSuccess(currentPosition, offset, outBeans);
    }

    protected boolean needsDelayLoad() {
        return false;
    }


    public int initialLoad() {
        int total = getTotalCount();
        if (total == 0) {
            return -1;
        }
        // Loads up to 20 items counting down from the start row, then up to 20 after it.
        int position = loadBackward(startPosition, 0);
        loadForward(startPosition + 1, total);
        Logger.log("FileImagePreviewBeanLoader", "forwardPosition = " + forwardPosition + " backwardPosition " + backwardPosition);
        loaded = true;
        // The start row is prepended first and pushed right by each earlier row, so it lands at
        // index count - 1. For example, start row 5 with rows 0 to 5 each yielding a bean gives 6
        // items and returns 5.
        return position - 1;
    }

    public void startLoad(PreviewBeanLoaderParams params) {
    }

    /**
     * 停止缓存，停止缓存并不代表数据立即销毁。
     */
    public void stop() {
        stopped = true;
    }


    protected int loadBackward(int i, final int backwardLimit) {
        int loadCount = 0;
        while (i >= backwardLimit) {
            loadCount = loadItem(i, loadCount, true);
            forwardPosition = i;
            //一次最多加载20个
            if (loadCount == 20) {
                break;
            } else if (stopped) {
                break;
            }
            i--;
        }
        return loadCount;
    }

    protected int loadForward(int i, final int backwardLimit) {
        // Starting at the limit loads nothing, but backwardPosition is still set so that
        // startBackwardLoad sees the end has been reached.
        if (i == backwardLimit) {
            backwardPosition = backwardLimit;
        }
        int loadCount = 0;
        while (i < backwardLimit) {
            loadCount = loadItem(i, loadCount, false);
            backwardPosition = i;
            //当前加载20个
            if (loadCount == 20) {
                break;
            } else if (stopped) {
                break;
            }
            i++;
        }
        return loadCount;
    }

    protected abstract int loadItem(int position, int loadCount, boolean needPlaceHolder);

    protected abstract int getTotalCount();
}
