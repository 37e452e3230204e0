/*
 * Holds the shared list of preview beans that loader threads fill and readers copy, the two cursor
 * rows that bound the loaded window, and the rule that picks a load direction from the viewed
 * position; subclasses supply the rows and do the loading itself.
 */
package com.baidu.netdisk.preview.image;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractImagePreviewBeanLoader {
    protected Thread forwardLoadThread;

    protected Thread backwardLoadThread;

    /**
     * Lowest cursor row reached so far; it stays -1 until a load or setLoadWindow sets it.
     */
    protected int forwardPosition = -1;

    protected int backwardPosition = -1;

    protected boolean loaded = false;

    /**
     * Guarded by its own monitor in the accessors here and in the subclasses' loadItem.
     */
    protected List<ImagePreviewBean> imageBeans = new LinkedList<ImagePreviewBean>();

    public List<ImagePreviewBean> getImageBeans() {
        synchronized (imageBeans) {
            return new ArrayList<ImagePreviewBean>(imageBeans);
        }
    }

    public void removeImageBean(int position) {
        synchronized (imageBeans) {
            if (imageBeans.size() != 0 && imageBeans.size() > position) {
                imageBeans.remove(position);
            }
        }
    }

    public void setLoadWindow(int forwardWindow, int backwardWindow) {
        // Example: a window of 10 and 30 gives forwardPosition 10, the lowest row loaded, as
        // loadBackward leaves it, and backwardPosition 31, the row just after the window.
        this.forwardPosition = forwardWindow;
        this.backwardPosition = backwardWindow + 1;
    }

    /**
     * @return 100 向前加载，101 向后加载，102 不需要加载
     */
    protected int getLoadType(int position) {
        int type = 102;
        int totalCount = imageBeans.size();
        // Fewer than 20 beans never triggers more loading. With 30 beans, position 3 gives 100,
        // position 26 gives 101, and position 25 gives 102.
        if (totalCount >= 20) {
            if (position < 5) {
                type = 100;
            } else if (position > totalCount - 5) {
                type = 101;
            }
        }
        return type;
    }

    public abstract int getLoaderType();

    public interface ImagePreviewBeanLoaderListener {
        public void onLoadSuccess(int currentPosition, int offset, List<ImagePreviewBean> outBeans);
    }
}
