/*
 * Handles the HTTP reply to an activation request. On status 200, the current time is formatted by
 * DateUtils and stored in ConfigManager under the activation code as key, then committed. The
 * store is skipped when the code is null, empty or "ANDROID_ACTIVE_LOGOUT". Any other status is
 * only logged. The parser always returns null and never reads the body.
 */
package com.baidu.netdisk.play.io.parser;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.kernel.util.DateUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class ActivateParser implements IApiResultParseable {

    private String activateCode;

    public ActivateParser(String activateCode) {
        this.activateCode = activateCode;
    }

    @Override
    public Object parse(HttpResponse obj) {
        return parseResponse(obj);
    }

    public Void parseResponse(HttpResponse httpResponse) {
        int code = httpResponse.getStatusLine().getStatusCode();
        Logger.debug("ActivateParser", "ActivateParser:response:stausCode::" + code);
        if (code == HttpStatus.SC_OK) {
            // The code passed to the constructor decides whether anything is recorded; a null code
            // makes a 200 reply a no-op.
            if(activateCode != null) {
                long current = System.currentTimeMillis();
                String action = DateUtils.formatTime(current);
                if (!TextUtils.isEmpty(activateCode) && !"ANDROID_ACTIVE_LOGOUT".equals(activateCode)) {
                    // The key is the activation code itself, so each code keeps its own time, and
                    // a later success for the same code overwrites the earlier value.
                    ConfigManager.getInstance().putString(activateCode, action);
                    ConfigManager.getInstance().commit();
                }
            }
        } else {
            Logger.debug("ActivateParser", "ActivateResponse:stausCode:" + code);
        }
        return null;
    }

}
