/*
 * Builds an application config object from a JSON string. A non-empty string is parsed by Gson
 * into a temporary instance of the same class, and its shortcut_mode_list array is copied into
 * this object. Gson, null or argument errors are caught and logged at debug level, so construction
 * never fails on bad input.
 */
package com.baidu.netdisk.play.io.model;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class CfgConfigApplication {
    private static final String TAG = "CfgConfigApplication";

    @SerializedName("shortcut_mode_list")
    public String[] shortCutModeList = null;

    public CfgConfigApplication() {
    }

    public CfgConfigApplication(String inf) {
        // A null or empty string skips parsing and leaves shortCutModeList null.
        if (!TextUtils.isEmpty(inf)) {
            init(inf);
        }
    }

    private void init(String inf) {
        try {
            Gson gson = new Gson();
            // Parses into a second instance rather than this one, then copies the array. If the
            // JSON has no shortcut_mode_list, the copy is null.
            CfgConfigApplication cfgConfigApplication = gson.fromJson(inf, this.getClass());
            if (cfgConfigApplication != null) {
                shortCutModeList = cfgConfigApplication.shortCutModeList;
            }
        } catch (JsonSyntaxException e) {
            // After any caught error, shortCutModeList keeps its initial null value.
            Logger.debug(TAG, "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger.debug(TAG, "init.IOException.e:" + e.getMessage());
        } catch (NullPointerException e) {
            Logger.debug(TAG, "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger.debug(TAG, "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "init.IllegalArgumentException.e:" + e.getMessage());
        }
    }
}
