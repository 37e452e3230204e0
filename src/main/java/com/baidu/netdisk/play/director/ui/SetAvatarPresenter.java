/*
 * Lets the user pick a new avatar from the camera or the gallery and hands the chosen image file
 * to CropImageActivity. setAvatar shows a list dialog, and its item clicks start the camera or the
 * gallery for a result. The host must pass its activity result to onResult, which resolves a file
 * path and starts the crop screen. For camera shots, the output file URI is kept in mUri between
 * the launch and the result, because the result is read from that file.
 */
package com.baidu.netdisk.play.director.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.baidu.netdisk.kernel.util.ImageUtil;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseFragment;
import com.baidu.netdisk.play.ui.ListItem;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;

import java.util.ArrayList;
import java.util.List;

public class SetAvatarPresenter implements OnItemClickListener {
    private static final String TAG = "ISetAvatarPresenter";
    /**
     * Request codes used for the camera and the gallery. onResult ignores any other code.
     */
    public static final int PICK_CAMERA = 11;
    public static final int PICK_GALLERY = 12;

    private ISetAvatarView mView;
    private Dialog mDialog;
    /**
     * Output URI of the last camera launch, which onResult reads when handling PICK_CAMERA.
     */
    private Uri mUri = null;

    public SetAvatarPresenter(ISetAvatarView view) {
        this.mView = view;
    }

    private String getImagePath() {
        ImageUtil.createThumbnailDir();
        // The thumbnail directory is created first, and a timestamp name gives each capture its
        // own .jpeg file inside it.
        return ImageUtil.thumbnailDir + ImageUtil.createTimestampName() + ".jpeg";
    }

    public void setAvatar() {
        CommonDialogManager dialogManager = new CommonDialogManager();
        List<ListItem> list = new ArrayList<ListItem>();
        String[] btnNames = mView.getActivity().getResources().getStringArray(R.array.setavatar_options);
        for (int i = 0; i < btnNames.length; i++) {
            // Each item's id equals its index in R.array.setavatar_options, and onItemClick relies
            // on that order: position 0 is the camera and position 1 is the gallery.
            list.add(new ListItem(i, -1, btnNames[i], false));
        }
        mDialog = dialogManager.showListDialog(mView.getActivity(), -1, -1, -1, list, 0, this, true);
    }

    public Uri startCamera(int reqCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The URI is returned even when no camera app is found; in that case the exception is only
        // logged.
        Uri uri = Uri.parse("file://" + getImagePath());
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            startActivityForResult(cameraIntent, reqCode);
        } catch (ActivityNotFoundException e) {
            Logger.d(TAG, "", e);
        }
        return uri;
    }

    public String getImagePath(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            // A content URI is resolved through the media store's DATA column, while any other
            // scheme uses the URI's path directly. A null uri or an empty cursor gives null.
            if (uri.getScheme().equals("content")) {
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int idx = cursor.getColumnIndex(proj[0]);
                            path = cursor.getString(idx);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } else {
                path = uri.getPath();
            }
        }
        return path;
    }

    public void startGallery(int reqCode) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        try {
            startActivityForResult(galleryIntent, reqCode);
        } catch (ActivityNotFoundException e) {
            Logger.d(TAG, "", e);
        }
    }

    private void startActivityForResult(Intent intent, int reqCode) {
        // Launching through the fragment delivers the result to the fragment's onActivityResult;
        // otherwise the activity receives it.
        if (mView instanceof BaseFragment) {
            ((BaseFragment) mView).startActivityForResult(intent, reqCode);
        } else {
            mView.getActivity().startActivityForResult(intent, reqCode);
        }
    }

    public void cropImage() {
        // Does the same as choosing the camera option in the dialog: it launches the camera and
        // remembers the output URI.
        mUri = startCamera(PICK_CAMERA);
    }

    public void onResult(int requestCode, int result, Intent onResult) {
        // A cancelled shot or pick does nothing and leaves mUri unchanged.
        if (result == Activity.RESULT_CANCELED) {
            return;
        }
        String path ;
        switch (requestCode) {
            case PICK_CAMERA:
                if (mUri == null) {
                    return;
                }
                path = mUri.getPath();
                break;
            case PICK_GALLERY:
                // For the gallery, the picked image arrives as the data URI of the result intent.
                Uri u = onResult.getData();
                path = getImagePath(mView.getActivity(), u);
                break;
            default:
                return;
        }

        Intent intent = new Intent(mView.getActivity(), CropImageActivity.class);
        intent.putExtra("extra_source", "");
        // The path may be null when a gallery URI cannot be resolved, and it is passed on as it
        // is.
        intent.putExtra("image_path", path);
        mView.getActivity().startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int i, long index) {
        // Positions follow the order of the option array that setAvatar put into the dialog.
        switch (i) {
            case 0:
                // open camera
                mUri = startCamera(PICK_CAMERA);
                break;
            case 1:
                // open photo
                startGallery(PICK_GALLERY);
                break;
            default:
                break;
        }
        // The dialog is dismissed after every click, including clicks on unknown positions.
        mDialog.dismiss();
    }
}
