/*
 * Cursor-backed image preview loader that hands out CloudUnzipPreviewBean copies instead of plain
 * beans, so each preview URL comes from the unzip download address.
 */
package com.baidu.netdisk.preview.cloudunzip;

import com.baidu.netdisk.preview.image.AbstractImagePreviewBeanLoader.ImagePreviewBeanLoaderListener;
import com.baidu.netdisk.preview.image.CursorImagePreviewBeanLoader;
import com.baidu.netdisk.preview.image.ImagePreviewBean;

import java.util.ArrayList;
import java.util.List;

public class CloudUnzipPreviewLoader extends CursorImagePreviewBeanLoader {

    private String userId;

    protected CloudUnzipPreviewLoader() {
        super(null, 0);
    }

    @Override
    public List<ImagePreviewBean> getImageBeans() {
        // Each bean is rebuilt from its FileWrapper with this loader's userId; the order and count
        // match the parent's list.
        List<ImagePreviewBean> conversionList = super.getImageBeans();
        List<ImagePreviewBean> returnList = new ArrayList<>(conversionList.size());
        for (ImagePreviewBean previewBean : conversionList) {
            returnList.add(new CloudUnzipPreviewBean(previewBean.getFileWrapper(), userId));
        }
        return returnList;
    }

    @Override
    protected void notifyListener(ImagePreviewBeanLoaderListener listener, int type, int requestId, List<ImagePreviewBean> imagePreviewBeanList) {
        List<ImagePreviewBean> returnList = new ArrayList<>(imagePreviewBeanList.size());
        // Copying happens under the list's own lock, so code that also synchronizes on this list
        // cannot change it during iteration. The listener then gets the rewrapped copy.
        synchronized (imagePreviewBeanList) {
            for (ImagePreviewBean previewBean : imagePreviewBeanList) {
                returnList.add(new CloudUnzipPreviewBean(previewBean.getFileWrapper(), userId));
            }
        }
        super.notifyListener(listener, type, requestId, returnList);
    }
}
