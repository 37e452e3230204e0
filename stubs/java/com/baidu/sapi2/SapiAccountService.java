// Stand-in for the passport sign-in SDK (com.baidu.sapi2), which no Maven registry serves.
// Account calls answered on the device from what was sent and the stored session; no server is
// reached. Callbacks are posted to the main thread, as a network answer would arrive.
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;

public final class SapiAccountService {

    private static final String TAG = "SapiAccountService";

    /**
     * The bduss sent is not the signed-in one.
     */
    public static final int ERROR_NOT_LOGIN = 160103;

    /**
     * The portrait is empty or not an image.
     */
    public static final int ERROR_PORTRAIT_FORMAT = 1605001;

    private final SapiAccountManager manager;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    /**
     * Sets the signed-in user's portrait. The bduss (and ptoken, when sent) must be the
     * session's, and the data a JPEG, PNG, GIF or WebP image.
     */
    public void setPortrait(final SapiCallBack<SapiResponse> callback, String bduss, String ptoken,
            String stoken, byte[] image, String contentType) {
        if (callback == null) {
            return;
        }
        SapiAccount session = manager.getSession();
        final int code;
        if (session == null || TextUtils.isEmpty(bduss) || !bduss.equals(session.bduss)
                || (ptoken != null && !ptoken.equals(session.ptoken))) {
            code = ERROR_NOT_LOGIN;
        } else if (!isImage(image)
                || (contentType != null && !contentType.toLowerCase().startsWith("image/"))) {
            code = ERROR_PORTRAIT_FORMAT;
        } else {
            code = 0;
        }
        Log.d(TAG, "setPortrait " + (image == null ? 0 : image.length) + " bytes: " + code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callback.onSuccess(new SapiResponse(0, "success"));
                } else {
                    callback.onSystemError(code);
                }
            }
        });
    }

    private static boolean isImage(byte[] data) {
        if (data == null || data.length < 12) {
            return false;
        }
        boolean jpeg = (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 && (data[2] & 0xff) == 0xff;
        boolean png = (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        boolean gif = data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8';
        boolean webp = data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F'
                && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P';
        return jpeg || png || gif || webp;
    }
}
