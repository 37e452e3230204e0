/*
 * Crops the loaded bitmap to the rectangle reported by the crop view and compresses the crop to
 * bytes, both off the main thread. Back on the main thread, it uploads those bytes as the account
 * portrait. The upload result goes to the activity's mSetPortraitCallback, while a failed crop is
 * handled here by dismissing the progress dialog and showing a toast.
 */
package com.baidu.netdisk.play.director.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.netdisk.kernel.util.ImageUtil;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

class CropAvatarTask extends NetAsyncTask<Void, Void, byte[]> {
    final CropImageActivity activity;

    CropAvatarTask(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected byte[] doInBackground(Void... params) {
        return cropAvatarBitmap(params);
    }

    protected byte[] cropAvatarBitmap(Void... params) {
        // The rectangle comes from the crop view and is applied to the activity's mBitmap.
        Rect rect = activity.mImageView.getMapCropRect();
        Bitmap b = ImageUtil.cropBitmap(activity.mBitmap, rect);
        // A failed crop returns null. onPostExecute then closes the progress dialog, shows a
        // failure toast and does not upload.
        if (b == null) {
            return null;
        }
        // The non-null crop is compressed to a byte array, and that array is what onPostExecute
        // uploads.
        return ImageUtil.compressToBytes(b, true);
    }

    @Override
    protected void onPostExecute(byte[] data) {
        if (data == null) {
            activity.mProgressDialog.dismiss();
            ToastUtil.showToast(R.string.set_avatar_failed);
        } else {
            // The current session is read at upload time, and its bduss, ptoken and stoken are
            // sent with the image bytes. The last argument is passed as null.
            SapiAccount account = SapiAccountManager.getInstance().getSession();
            SapiAccountManager.getInstance().getAccountService()
                    .setPortrait(activity.mSetPortraitCallback, account.bduss, account.ptoken, account.stoken, data, null);
        }
    }
}
