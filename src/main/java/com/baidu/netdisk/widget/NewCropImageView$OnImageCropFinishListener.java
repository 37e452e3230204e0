package com.baidu.netdisk.widget;

/**
 * Passed to saveImage and handed to the crop task with the cropped bytes.
 */
public interface NewCropImageView$OnImageCropFinishListener {
    /**
     * 图片裁剪好之后回调
     *
     * @param data 剪切好的图片数据
     */
    void onImageCropped(byte[] data);
}
