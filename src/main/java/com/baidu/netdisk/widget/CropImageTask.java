package com.baidu.netdisk.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.kernel.util.ImageUtil;

/**
 * Cuts the crop area out of the view's bitmap, scales it to the target size set by
 * setImageWidthAndHeight and compresses it to JPEG. The bytes, or null when nothing could be cut,
 * go to the listener on the main thread, and the view may then be saved again.
 */
class CropImageTask extends NetAsyncTask<Void, Void, byte[]> {
    private final NewCropImageView view;
    private final NewCropImageView.OnImageCropFinishListener listener;
    private final Bitmap bitmap;
    private final Rect cropRect;
    private final int targetWidth;
    private final int targetHeight;

    CropImageTask(NewCropImageView view, NewCropImageView.OnImageCropFinishListener listener) {
        this.view = view;
        this.listener = listener;
        // The matrices belong to the main thread, so the area is taken here, when the save starts.
        this.bitmap = view.getBitmap();
        this.cropRect = bitmap == null ? null : view.getMapCropRect();
        this.targetWidth = view.mTargetImageWidth;
        this.targetHeight = view.mTargetImageHeight;
    }

    @Override
    protected byte[] doInBackground(Void... params) {
        if (bitmap == null || cropRect.width() <= 0 || cropRect.height() <= 0) {
            return null;
        }
        Bitmap cropped = ImageUtil.cropBitmap(bitmap, cropRect);
        if (cropped == null) {
            return null;
        }
        Bitmap result = cropped;
        if (targetWidth > 0 && targetHeight > 0) {
            result = ImageUtil.scaleTo(cropped, targetWidth, targetHeight);
            if (result != cropped) {
                cropped.recycle();
            }
        }
        return ImageUtil.compressToBytes(result, true);
    }

    @Override
    protected void onPostExecute(byte[] data) {
        view.isSaving = false;
        if (listener != null) {
            listener.onImageCropped(data);
        }
    }
}
