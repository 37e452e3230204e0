/*
 * Builds the preview loader in the background and then initialises the pager. The background step
 * asks the activity for a loader and publishes it through ImagePreviewLauncher. If the task has
 * been cancelled by then, it stops that loader and returns -1; otherwise it reads the start
 * position from the activity and starts the activity's loader with the params. The resulting
 * position is passed to activity.init in onPostExecute.
 */
package com.baidu.netdisk.play.ui.preview;

import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.preview.image.FileImagePreviewBeanLoader;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;

class PreviewLoadTask extends NetAsyncTask<Void, Void, Integer> {
    final ImagePagerActivity activity;

    final PreviewBeanLoaderParams params;

    PreviewLoadTask(ImagePagerActivity activity, PreviewBeanLoaderParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    protected void onPostExecute(Integer aInteger) {
        onPositionLoaded(aInteger);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return loadPreviewBean(params);
    }

    protected Integer loadPreviewBean(Void... params) {
        FileImagePreviewBeanLoader loader = activity.createPreviewBeanLoader(this.params);
        // A null loader leaves the launcher's previous loader in place.
        if (loader != null) {
            ImagePreviewLauncher.getInstance().setLoader(loader);
        }
        Integer position;
        if (isCancelled()) {
            stopLoader(loader);
            position = -1;
        } else {
            position = activity.initPosition();
            // mImagePreviewBeanLoader is the activity's own field, not the local loader created
            // above.
            if (activity.mImagePreviewBeanLoader != null) {
                activity.mImagePreviewBeanLoader.startLoad(this.params);
            }
        }

        return position;
    }

    protected void stopLoader(FileImagePreviewBeanLoader loader) {
        if (loader != null) {
            loader.stop();
        }
    }

    protected void onPositionLoaded(Integer position) {
        super.onPostExecute(position);
        activity.init(activity, position);
    }
}
