/*
 * Opens image preview for the fragment's timeline. It gathers up to 20 items on each side of the
 * tapped position as wrapped file entries, records that window in the loader params, and launches
 * either select-preview or plain preview. It also holds the status view that
 * CloudImageStatusResultReceiver reports to, and a progress dialog it can dismiss.
 */
package com.baidu.netdisk.play.cloudfile;

import android.app.Dialog;

import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.play.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;

import java.util.ArrayList;
import java.util.HashSet;

public class CloudImagePresenter {
    IGetDataStatusView statusView;
    private Dialog progressDialog;

    public CloudImagePresenter(final IGetDataStatusView statusView) {
        this.statusView = statusView;
    }
    
    public void showPreview(final CloudImageFragment fragment, final int position, final PreviewBeanLoaderParams params, boolean isSelection, HashSet<String> selectedImageKeys, int requestCode) {
        final int preLoadNumber = 20;
        // Examples with 100 items: position 5 gives the window 0 to 25, and position 30 gives 10
        // to 50. With 60 items, position 50 gives 30 to 60, clipped to the count.
        int from = (position > preLoadNumber) ? position - preLoadNumber : 0;
        int to = (fragment.getAdapterCount() >= position + preLoadNumber) ? position + preLoadNumber : fragment.getAdapterCount();
        ArrayList<FileWrapper> initList = new ArrayList<FileWrapper>();
        FileWrapper fileWrapper;
        for (int i = from; i < to; i++) {
            fileWrapper = fragment.getItem(i);
            initList.add(fileWrapper);
        }
        // The window is half-open, from inclusive to exclusive, and matches the entries in
        // initList.
        params.setWindow(from, to);
        // Only select-preview receives the selected keys, the request code and the position, so
        // the result can come back to the fragment.
        if (isSelection) {
            ImagePreviewLauncher.getInstance().startSelectPreview(fragment.getActivity(), params, initList, selectedImageKeys, requestCode, position);
        } else {
            ImagePreviewLauncher.getInstance().startPreview(fragment.getActivity(), params, initList);
        }
    }

    final void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public interface IGetDataStatusView {
        public void onGetDataStatus(int status, boolean showError);
    }
}
