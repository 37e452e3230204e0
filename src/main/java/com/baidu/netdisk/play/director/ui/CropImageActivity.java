/*
 * Shows an image, picked by the path in the intent, inside a crop view with a crop rectangle over
 * it, and saves the cropped result as the user's avatar. The bitmap is decoded in onCreate before
 * the base class runs. initView then hands it to CropImageView and wires the save and cancel
 * buttons. The save button leads to saveAvatar, which shows a loading dialog and starts
 * CropAvatarTask with this activity.
 */
package com.baidu.netdisk.play.director.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.netdisk.kernel.util.ImageUtil;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.widget.LoadingDialog;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.widget.CropImageView;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;

/**
 * 裁剪头像界面.
 */
public class CropImageActivity extends BaseActivity {
    /**
     * Intent extra key for a source string that onCreate copies into mSource.
     */
    public static final String EXTRA_SOURCE = "extra_source";
    /**
     * 图片地址
     */
    public static final String IMAGE_PATH = "image_path";
    private static final String TAG = "CropImageActivity";
    private String mSource;
    CropImageView mImageView;
    /**
     * 待裁剪的图像
     */
    public Bitmap mBitmap;
    /**
     * Size limit passed to ImageUtil.decodeSampledBitmap, so a large photo is decoded at reduced
     * size rather than in full.
     */
    private static final int MAX_RESOLUTION = 512;
    /**
     * Kept as a field rather than a local, so the dialog outlives saveAvatar while CropAvatarTask
     * runs.
     */
    Dialog mProgressDialog;

    SapiCallBack<SapiResponse> mSetPortraitCallback =
            new AvatarSetCallback(this);


    @Override
    public void onCreate(Bundle savedState) {
        mBitmap = null;
        String path = getIntent().getStringExtra(IMAGE_PATH);
        mSource = getIntent().getStringExtra(CropImageActivity.EXTRA_SOURCE);
        // When decoding yields no bitmap, mBitmap stays null, and saveAvatar then shows a failure
        // toast instead of starting the task.
        mBitmap = ImageUtil.decodeSampledBitmap(path, MAX_RESOLUTION);
        // Called after decoding, so mBitmap is already set when any base-class setup, such as
        // initView, reads it.
        super.onCreate(savedState);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_image;
    }


    final void saveAvatar() {

        if (mBitmap == null) {
            ToastUtil.showToast(R.string.set_avatar_failed);
        } else {
            mProgressDialog = LoadingDialog.show(this, R.string.saving_image);
            // The task takes no execute arguments; it reaches the bitmap and dialog through the
            // activity passed to its constructor.
            new CropAvatarTask(this).execute(new Void[0]);

        }
    }


    @Override
    protected void initView() {

        mImageView = (CropImageView) findViewById(R.id.crop_image);
        mImageView.setImageBitmap(mBitmap);
        ImageView cropRectView = (ImageView) findViewById(R.id.crop_rect);
        mImageView.setCropView(cropRectView);

        ((Button) findViewById(R.id.save_button)).setOnClickListener(new SaveAvatarClickListener(this));
        ((Button) findViewById(R.id.cancel_button)).setOnClickListener(new CloseClickListener(this));
    }
}
