/*
 * Starts the image preview screens and holds the one preview bean loader they share, as a lazily
 * created singleton. Every start path except startEditPicker first checks that the SD card exists
 * and has room, showing a toast and stopping otherwise. startPreview and startSelectPreview build
 * a loader chosen by the image type in the params; the screens themselves receive the params under
 * "loader_params" and, for selection, a map of image keys. Other code reaches the loader through
 * getLoader and setLoader, and release stops it and drops it.
 */
package com.baidu.netdisk.play.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.kernel.media.MimeTypes;
import com.baidu.netdisk.kernel.device.storage.DevicePaths;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.ImagePagerForSelectActivity;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages.EditImagesPreviewLoader;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages.ImageItem;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.preview.image.CursorImagePreviewBeanLoader;
import com.baidu.netdisk.preview.image.FileImagePreviewBeanLoader;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.cloudimage.loader.CloudImageLoaderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ImagePreviewLauncher {

    /**
     * volatile together with the double check in getInstance lets only the first callers take the
     * lock while no thread sees a partly built instance.
     */
    private static volatile ImagePreviewLauncher instance;
    private static MimeTypes sharedCache = new MimeTypes();

    public static ImagePreviewLauncher getInstance() {
        if (instance == null) {
            synchronized (ImagePreviewLauncher.class) {
                if (instance == null) {
                    instance = new ImagePreviewLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by all screens; replaced by buildIntent, setLoader or startEditPicker, and stopped
     * and cleared by release.
     */
    private FileImagePreviewBeanLoader loader;

    /**
     * 检查SDCard是否存在 和 检查当前目录可用空间
     */
    private boolean checkStorage() {
        // Returns false after a toast in either failing case, and true only when the card is
        // present and has enough space.
        if (!DevicePaths.isSdCardAvailable()) {
            // 当SDCard无效时
            ToastUtil.showToast(R.string.sdcard_not_exist);
            return false;
        } else {
            // 当SDCard有效时
            boolean enough = DevicePaths.hasEnoughSpace();
            if (!enough) {
                // 提示SDCard可用空间不足
                ToastUtil.showToast(R.string.download_failed_no_sdcard_space);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 打开图片预览界面
     */
    public void startPreview(Context context, PreviewBeanLoaderParams params, final ArrayList<FileWrapper> images) {
        // A null intent means the storage check failed, so nothing is started.
        Intent intent = buildIntent(context, params, images);
        if (intent != null) {
            intent.setClass(context, ImagePagerActivity.class);
            // NEW_TASK lets a context that is not an activity start the screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 打开一个选择图片界面
     */
    public void startSelectPreview(Context context, PreviewBeanLoaderParams params, ArrayList<FileWrapper> images, HashSet<String> selectedImageList, int requestCode, int choice) {

        Intent intent = buildIntent(context, params, images);
        if (intent != null) {
            intent.setClass(context, ImagePagerForSelectActivity.class);

            //以keys为主,填值
            HashMap<String, Boolean> selectedImageResult = new HashMap<String, Boolean>();
            // Every key starts as false here, while startPreviewFromActivity fills true and
            // startEditPicker uses each item's local flag.
            for (String selectedImageKey : selectedImageList) {
                selectedImageResult.put(selectedImageKey, false);
            }

            intent.putExtra("com.baidu.netdisk.extra.EXTRA_SELECTED_IMAGE_KEYS", selectedImageResult);

            // A positive requestCode requires context to be an Activity because of the cast below.
            if (requestCode > 0) {      //大于0时等待结果回传
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 检查存储并准备预览数据的加载器，存储不可用时返回null
     */
    private Intent buildIntent(Context context, PreviewBeanLoaderParams params, final ArrayList<FileWrapper> images) {
        // Storage is checked before any loader is built, so a failed check leaves the previous
        // loader in place.
        if (!checkStorage()) {
            return null;
        }
        //区分是图片空间图片还是手机图片预览
        if (params.imageType == ImagePagerActivity.CLOUD_IMAGE) {
            // Cloud images get a loader built by the factory around the given list, starting at
            // startPosition.
            loader = CloudImageLoaderFactory.create(params.startPosition, images);
        } else if (params.imageType == ImagePagerActivity.LATEST_IMAGE) {
            loader = CursorImagePreviewBeanLoader.create(params);
        }
        // The forward and backward window sizes from params are applied to whichever loader was
        // just assigned.
        loader.setLoadWindow(params.forwardWindow, params.backwardWindow);
        Intent intent = new Intent();
        // Only the params travel in the intent; the loader itself stays in this singleton.
        intent.putExtra("loader_params", params);
        return intent;
    }

    /**
     * 直接用加载参数打开预览，isSelect为true且requestCode大于0时打开选择图片界面
     */
    public void startPreviewFromActivity(Activity activity, PreviewBeanLoaderParams params, boolean isSelect, HashSet<String> selectedImageList, int requestCode) {
        // Unlike startPreview, no loader is built here and the screen receives only the params.
        if (!checkStorage()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("loader_params", params);
        // Without a positive requestCode the select screen is not used, even when isSelect is
        // true.
        if (isSelect && requestCode > 0) {
            intent.setClass(activity, ImagePagerForSelectActivity.class);

            //以keys为主,填值
            HashMap<String, Boolean> selectedImageResult = new HashMap<String, Boolean>();
            for (String selectedImageKey : selectedImageList) {
                selectedImageResult.put(selectedImageKey, true);
            }
            intent.putExtra("com.baidu.netdisk.extra.EXTRA_SELECTED_IMAGE_KEYS", selectedImageResult);
            activity.startActivityForResult(intent, requestCode);
        } else {
            intent.setClass(activity, ImagePagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * 图片编辑,图片选择转跳
     * @param selectedImageList 已经选择的图片
     */
    public void startEditPicker(final Activity activity, int choice, ArrayList<ImageItem> selectedImageList, int requestCode) {
        // No storage check runs here; the picker's loader is built from the given items and
        // choice.
        loader = new EditImagesPreviewLoader(choice, selectedImageList);

        //以keys为主,填值
        HashMap<String, Boolean> selectedImageResult = new HashMap<String, Boolean>();
        for (ImageItem item : selectedImageList) {
            // Each key maps to the item's isLocal flag, so local and other images can be told
            // apart in the result.
            selectedImageResult.put(item.getKey(), item.isLocal());
        }
        Intent intent = new Intent(activity, ImagePagerForSelectActivity.class);
        intent.putExtra("com.baidu.netdisk.extra.EXTRA_SELECTED_IMAGE_KEYS", selectedImageResult);
        activity.startActivityForResult(intent, requestCode);
    }

    public void setLoader(FileImagePreviewBeanLoader loader) {
        this.loader = loader;
    }

    public FileImagePreviewBeanLoader getLoader() {
        return loader;
    }

    /**
     * 资源释放
     */
    public void release() {
        // A second call finds no loader and does nothing.
        if (loader != null) {
            loader.stop();
            loader = null;
        }
    }
}
