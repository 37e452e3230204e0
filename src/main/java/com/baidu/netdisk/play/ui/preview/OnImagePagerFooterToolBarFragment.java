/*
 * Footer tool bar of the image pager with download, delete, share and image tool buttons, acting
 * on the bean set through setCurrentBean. Download inserts a task row through the transfer content
 * provider and records the new row id against the bean in downloadMap, which DownloadUpdateHandler
 * reads when updates arrive. Delete goes from the button through a confirmation dialog to
 * startDelete and the cloud file service, and onDeleted closes the progress dialog and either
 * tells the activity or shows a toast. In zip mode, set through newInstance, only the download
 * button stays enabled.
 */
package com.baidu.netdisk.play.ui.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.storage.config.StorageConfig;
import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.cloudfile.job.CloudFileServiceHelper;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseFragment;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.play.ui.widget.LoadingDialog;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.preview.image.ImagePreviewBean;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.task.DownloadTaskManager;

import java.io.File;
import java.util.ArrayList;

public class OnImagePagerFooterToolBarFragment extends BaseFragment {

    public interface IImagePagerBottomBarListener {
        void onOriginalPicResult(boolean getOriginal);
    }

    private Button mButtonDownload;
    private Button mButtonDelete;
    private Button mButtonShare;
    private Button mButtonShowImageTools;
    private Dialog mDelDialog;
    /**
     * Non-null only from startDelete until onDeleted dismisses it.
     */
    private Dialog mProgressDialog;
    private IImagePagerBottomBarListener mListener;
    private LayoutInflater mInflater;
    /**
     * Set from outside; both actions read it once and do nothing while it is null or has no file.
     */
    private ImagePreviewBean mCurrentBean;
    /**
     * Keys are inserted download row ids and values the beans to refresh; cleared in onDestroy.
     */
    private final SparseArray<ImagePreviewBean> downloadMap = new SparseArray<>();

    private static final String ARG_KEY_IS_ZIP = "ARG_KEY_IS_ZIP";

    /**
     * Request code for which a RESULT_OK in onActivityResult is reported to the listener as an
     * original picture.
     */
    public static final int GET_ORIGINAL_PIC_REQUEST = 100;
    private static final String TAG = "ImagePagerFooterToolBarFragment";

    public void setImagePagerBottomBarListener(IImagePagerBottomBarListener listener){
        mListener = listener;
    }

    /**
     * The zip flag goes into the arguments so it survives the system recreating the fragment.
     */
    public static OnImagePagerFooterToolBarFragment newInstance(boolean isZip) {
        OnImagePagerFooterToolBarFragment fragment = new OnImagePagerFooterToolBarFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_KEY_IS_ZIP, isZip);
        fragment.setArguments(args);
        return fragment;
    }

    public SparseArray<ImagePreviewBean> getDownloadMap() {
        return downloadMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_imagepager_footer_opration_bar, null, false);
        mButtonShare = (Button) rootView.findViewById(R.id.button_share);
        mButtonDownload = (Button) rootView.findViewById(R.id.button_download);
        mButtonDelete = (Button) rootView.findViewById(R.id.button_delete);
        mButtonShowImageTools = (Button) rootView.findViewById(R.id.button_show_image_tools);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean(ARG_KEY_IS_ZIP)) {
            mButtonDelete.setEnabled(false);
            mButtonShare.setEnabled(false);
            mButtonShowImageTools.setEnabled(false);
        }
        // Listeners are bound only after every button has been found in the inflated layout.
        initListener();
        return rootView;
    }

    private void initListener() {
        mButtonDownload.setOnClickListener(new DownloadClickListener(this));
        mButtonDelete.setOnClickListener(new DeleteClickListener(this));
        mButtonShare.setOnClickListener(new ShareClickListener(this));
        mButtonShowImageTools.setOnClickListener(new ShowImageToolsClickListener(this));
    }

    public void setCurrentBean(ImagePreviewBean bean) {
        mCurrentBean = bean;
    }

    /**
     * Downloads the cloud image on screen as a download task of the account (PCS, into the app's
     * folder under its server path). The task is kept in downloadMap, so DownloadUpdateHandler
     * shows the local copy once it is done.
     */
    void downloadCurrentImage() {
        ImagePreviewBean bean = mCurrentBean;
        // An empty bduss also ends the call, since the task URI is built from it.
        FileWrapper file = bean == null ? null : bean.getFileWrapper();
        String bduss = AccountUtils.getInstance().getBduss();
        if (file == null || TextUtils.isEmpty(bduss)) {
            return;
        }
        // An already downloaded bean gets a toast instead of a second task.
        if (bean.isDownloaded()) {
            ToastUtil.showToast(R.string.image_preview_already_downloaded);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("type", 1);
        // The local path mirrors the server path under the external storage root, so /a/b.jpg
        // becomes the root followed by /a/b.jpg.
        values.put("local_url", new File(StorageConfig.externalStoragePath, file.getFilePath()).getAbsolutePath());
        values.put("remote_url", file.getFilePath());
        values.put("size", file.getSize());
        values.put("state", 100);
        values.put("transmitter_type", "1");
        values.put("file_md5", file.getServerMD5());
        Uri task = getActivity().getContentResolver().insert(TransferContract.DownloadTasks.buildUriWithBduss(bduss),
                values);
        // A null URI means the insert failed, so nothing is recorded, no tasks are restarted and
        // no toast shows.
        if (task != null) {
            // Keyed by the new row id, which DownloadUpdateHandler looks up using the message's
            // arg1.
            downloadMap.put((int) ContentUris.parseId(task), bean);
            // The account's download manager starts the waiting task.
            DownloadTaskManager.getInstance().restartTasks();
            ToastUtil.showToast(R.string.image_preview_download_started);
        }
    }

    /**
     * Asks before deleting the cloud image on screen; DeleteDialogListener then deletes it.
     */
    void deleteCurrentImage() {
        ImagePreviewBean bean = mCurrentBean;
        // Without a bean or its file there is nothing to delete and no dialog opens.
        if (bean == null || bean.getFileWrapper() == null) {
            return;
        }
        CommonDialogManager dialogManager = new CommonDialogManager();
        mDelDialog = dialogManager.createDialog(getActivity(), R.string.image_preview_delete,
                R.string.image_preview_delete_message, R.string.delete, R.string.cancel);
        // The path is captured now, so changing the current bean later does not change what gets
        // deleted.
        dialogManager.setListener(new DeleteDialogListener(this, bean.getFileWrapper().getFilePath()));
    }

    /**
     * Deletes the file from the cloud through the cloud file service, showing progress until
     * DeleteResultReceiver hears the answer.
     */
    final void startDelete(String path) {
        // The dialog is kept in a field so onDeleted can dismiss it.
        mProgressDialog = LoadingDialog.show(getActivity(), R.string.image_preview_deleting);
        ArrayList<String> paths = new ArrayList<String>(1);
        paths.add(path);
        // new Handler() binds to the looper of the calling thread.
        CloudFileServiceHelper.deleteFiles(getActivity(), new DeleteResultReceiver(this, new Handler()), paths);
    }

    /**
     * The delete's answer: once deleted, the pager drops the image; else the user is told.
     */
    final void onDeleted(boolean deleted) {
        // The null check covers an answer arriving when no progress dialog is showing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (deleted) {
            ((ImagePagerActivity) getActivity()).changeDelView();
        } else {
            ToastUtil.showToast(R.string.image_preview_delete_failed);
        }
    }

    @Override
    public void onDestroy() {
        // Once cleared, later updates for these tasks find no bean and are ignored by
        // DownloadUpdateHandler.
        downloadMap.clear();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mListener must have been set before a result arrives for this request code.
        if (requestCode == GET_ORIGINAL_PIC_REQUEST
                && resultCode == Activity.RESULT_OK) {
            mListener.onOriginalPicResult(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
