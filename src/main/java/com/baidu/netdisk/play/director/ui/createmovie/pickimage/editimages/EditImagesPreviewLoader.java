/*
 * Turns the picked ImageItem list into ImagePreviewBean entries for the inherited preview loader,
 * one index at a time. For a local item, loadItem builds the bean from a File. Otherwise it builds
 * the bean from a CloudFile carrying the item's id and path. It then inserts the bean into the
 * shared imageBeans list at the head or the tail. getTotalCount reports the list size, so the base
 * class knows how many indexes there are.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.preview.image.FileImagePreviewBeanLoader;
import com.baidu.netdisk.preview.image.ImagePreviewBean;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;

import java.io.File;
import java.util.ArrayList;

/**
 * FileImagePreviewBeanLoader的子类 编辑图片中的图片预览.
 */
public class EditImagesPreviewLoader extends FileImagePreviewBeanLoader {
    /**
     * Passed in by the caller and only read here, by index. A null list counts as empty.
     */
    private ArrayList<ImageItem> items;

    public EditImagesPreviewLoader(int deleteId, ArrayList<ImageItem> items) {
        super(deleteId);
        this.items = items;
    }

    @Override
    public void startLoad(PreviewBeanLoaderParams params) {

    }

    @Override
    protected int loadItem(int index, int displayedcount, boolean addToHead) {
        // An index outside the list adds nothing, and displayedcount is returned unchanged.
        if (null != items && items.size() > index) {
            ImageItem item = items.get(index);
            boolean isLocal = item.isLocal();
            ImagePreviewBean previewBean;
            if (isLocal) {
                File file = new File(item.localPath);
                previewBean = new ImagePreviewBean(file);
            } else {
                FileWrapper wrapper = new FileWrapper();
                CloudFile cloudFile = new CloudFile();
                cloudFile.id = item.id;
                cloudFile.path = item.path;
                // Only id, path and file name are filled in, and the name is derived from the
                // cloud path.
                cloudFile.filename = PathUtils.getFileName(item.path);
                wrapper.setFile(cloudFile);
                previewBean = new ImagePreviewBean(wrapper);
            }

            // Locks imageBeans while inserting. With addToHead the bean goes to index 0 and the
            // existing beans shift back.
            synchronized (imageBeans) {
                if (addToHead) {
                    imageBeans.add(0, previewBean);
                } else {
                    imageBeans.add(previewBean);
                }

                displayedcount++;
            }
        }
        return displayedcount;
    }

    @Override
    protected int getTotalCount() {
        return null != items ? items.size() : 0;
    }

    @Override
    public int getLoaderType() {
        return 0;
    }

}
