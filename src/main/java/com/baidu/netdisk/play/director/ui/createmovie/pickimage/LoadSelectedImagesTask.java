/*
 * Restores a video's saved image selection. In the background it queries the database through the
 * presenter and copies cloud fsids and local paths into the presenter's sets. For a synced video
 * it also records each one as a server key. The resulting state then goes to the view's
 * setSelectedImages.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.play.director.model.ImageSelectionState;

class LoadSelectedImagesTask extends NetAsyncTask {
    final PickImagePresenter presenter;
    /**
     * This is true when setVideoDetailInfo saw a valid info and created serverImageKeys. Keys are
     * added to that set only in this case.
     */
    final boolean isSynced;

    LoadSelectedImagesTask(PickImagePresenter presenter, boolean isSynced) {
        this.presenter = presenter;
        this.isSynced = isSynced;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Bridges the untyped callback to the typed overload below. The cast matches what
        // loadSelectedImages returns.
        onPostExecute((ImageSelectionState) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadSelectedImages((Void[]) params);
    }

    protected ImageSelectionState loadSelectedImages(Void... voids) {
        ImageSelectionState state = presenter.queryImage(presenter.getVideoId());
        if (CollectionUtils.isNotEmpty(state.fsids)) {
            for (Long fsid : state.fsids) {
                presenter.cloudImageIds.add(fsid);
                if (isSynced) {
                    // Fsids are stored as decimal strings, so 42 becomes "42", which is how
                    // hasUnsyncedImages compares them.
                    presenter.serverImageKeys.add(String.valueOf(fsid));
                }
            }
        }
        if (CollectionUtils.isNotEmpty(state.imagePaths)) {
            for (String imagePath : state.imagePaths) {
                presenter.localImagePaths.add(imagePath);
                if (isSynced) {
                    presenter.serverImageKeys.add(imagePath);
                }
            }
        }
        return state;
    }

    protected void onPostExecute(ImageSelectionState result) {
        super.onPostExecute(result);
        presenter.view.setSelectedImages(result.fsids, result.imagePaths, result.editImages);
    }
}
