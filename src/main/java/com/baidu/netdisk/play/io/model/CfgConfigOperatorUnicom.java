/*
 * Holds a link and a two-dimensional string array read from a JSON body. The String constructor
 * parses the body with Gson into a temporary instance of the same runtime class and copies both
 * fields over. Any parse failure is only logged at debug level, which leaves the fields null.
 */
package com.baidu.netdisk.play.io.model;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class CfgConfigOperatorUnicom {

    private static final String TAG = "CfgConfigOperatorUnicom";

    /**
     * Filled from the JSON key android_operators_ip_arrays; link has no annotation, so it maps
     * from the key link.
     */
    @SerializedName("android_operators_ip_arrays")
    public String[][] ipArrays;

    public String link;

    public CfgConfigOperatorUnicom() {

    }

    /**
     * A null or empty body skips parsing entirely, so both fields stay null.
     */
    public CfgConfigOperatorUnicom(final String body) {

        if (!TextUtils.isEmpty(body)) {
            init(body);
        }
    }

    private void init(final String body) {

        try {
            Gson gson = new Gson();
            final CfgConfigOperatorUnicom config = gson.fromJson(body, getClass());
            // Gson returns null for an empty document, such as a body of only spaces, which still
            // passes the isEmpty check in the constructor.
            if (null != config) {
                this.link = config.link;
                this.ipArrays = config.ipArrays;
            }
        } catch (JsonSyntaxException e) {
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
