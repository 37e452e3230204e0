/*
 * Reports the result of the portrait upload started by CropAvatarTask back to CropImageActivity.
 * Each of the three outcomes first dismisses the activity's progress dialog and then shows a
 * toast. Only success also clears the image caches and closes the activity.
 */
package com.baidu.netdisk.play.director.ui;

import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.play.util.imageloader.AvatarImageLoader;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;

class AvatarSetCallback implements SapiCallBack<SapiResponse> {

    final CropImageActivity activity;

    AvatarSetCallback(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SapiResponse response) {
        activity.mProgressDialog.dismiss();
        ToastUtil.showToast(R.string.set_avatar_succeed);
        // Both the general image memory cache and the avatar cache are cleared, so later loads
        // fetch the new portrait instead of a cached copy of the old one.
        ImageLoaderManager.getInstance().clearMemoryCache();
        AvatarImageLoader.getInstance().clearAvatarCache();
        activity.finish();
    }

    @Override
    public void onNetworkFailed() {
        // Unlike success, a network failure leaves the crop screen open.
        activity.mProgressDialog.dismiss();
        ToastUtil.showToast(R.string.network_exception_message);
    }

    @Override
    public void onSystemError(int code) {
        Logger.d("CropImageActivity", "setportrait " + code);
        activity.mProgressDialog.dismiss();
        // Two specific codes each get their own message, and any other code falls back to the
        // generic failure text.
        switch (code) {
            case 160103:
                ToastUtil.showToast(R.string.set_avatar_error_user_not_login);
                break;
            case 1605001:
                ToastUtil.showToast(R.string.set_avatar_error_format_error);
                break;
            default:
                ToastUtil.showToast(R.string.set_avatar_failed);
                break;
        }
    }

}
