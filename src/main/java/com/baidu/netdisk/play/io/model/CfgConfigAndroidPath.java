/*
 * Builds an android_path config object from a JSON string. A non-empty string is parsed by Gson
 * into a temporary instance of the same class, and its download URL array is copied into this
 * object. Any Gson, null or argument error is caught and logged at debug level, so the constructor
 * never throws for bad input, and the fields keep their defaults.
 */
package com.baidu.netdisk.play.io.model;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class CfgConfigAndroidPath {
    private static final String TAG = "CfgConfigAndroidPath";
    public int ver;

    @SerializedName("browser_download_url")
    public String[] browserDownloadUrl;

    public CfgConfigAndroidPath(){}

    /**
     * A null or empty string skips parsing, so the result is the same as from the no-argument
     * constructor.
     */
    public CfgConfigAndroidPath(String inf) {
        if(!TextUtils.isEmpty(inf)) {
            init(inf);
        }
    }

    private void init(String inf) {
        try {
            Gson gson = new Gson();
            // Parses into the runtime class of this object. Only browserDownloadUrl is copied
            // below, so ver stays 0 on this object even when the JSON has it.
            CfgConfigAndroidPath android_path = gson.fromJson(inf, this.getClass());
            if (android_path != null) {
                browserDownloadUrl = android_path.browserDownloadUrl;
            }
        } catch (JsonSyntaxException e) {
            // Swallowing the error leaves browserDownloadUrl null, so callers must cope with a
            // null array.
            Logger.debug(TAG, "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger.debug(TAG, "init.IOException.e:" + e.getMessage());
        }catch (NullPointerException e) {
            Logger.debug(TAG, "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger.debug(TAG, "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "init.IllegalArgumentException.e:" + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "AndroidPath [ver=" + ver + ", browserDownloadUrl="
                + Arrays.toString(browserDownloadUrl) + "]";
    }

}
