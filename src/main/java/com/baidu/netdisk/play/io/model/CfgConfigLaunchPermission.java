/*
 * Builds the launch permission config from a JSON string. A non-empty string is parsed by Gson
 * into a temporary instance of the same class, and ver, isEnabled, level, isAvatarVisible and apps
 * are copied into this object. Parse, null and argument errors are logged at error level with the
 * exception and then swallowed, so the defaults stay in place.
 */
package com.baidu.netdisk.play.io.model;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CfgConfigLaunchPermission {
    private static final String TAG = "CfgConfigLaunch";
    /**
     * Named values for level; the default level of 0 equals LEVEL_WEAK.
     */
    public static final int LEVEL_WEAK = 0;
    public static final int LEVEL_STRONG = 1;

    /**
     * Defaults to true. Gson creates the temporary instance through the no-argument constructor,
     * so a JSON without is_enabled keeps true after the copy.
     */
    @SerializedName("is_enabled")
    public boolean isEnabled = true;
    public int ver;
    public int level = 0;
    @SerializedName("is_avatar_visible")
    public boolean isAvatarVisible = true;
    public List<App> apps;

    public CfgConfigLaunchPermission(){

    }

    public CfgConfigLaunchPermission(String inf) {
        // A null or empty string skips parsing, leaving the defaults isEnabled true, level 0,
        // isAvatarVisible true and apps null.
        if (!TextUtils.isEmpty(inf)) {
            init(inf);
        }
    }

    private void init(String inf) {
        try {
            Gson gson = new Gson();
            // Uses a separate instance so that a failed parse leaves this object's fields
            // unchanged.
            CfgConfigLaunchPermission cfgConfigLaunchPermission = gson.fromJson(inf, this.getClass());
            if (cfgConfigLaunchPermission != null) {
                ver = cfgConfigLaunchPermission.ver;
                isEnabled = cfgConfigLaunchPermission.isEnabled;
                level = cfgConfigLaunchPermission.level;
                isAvatarVisible = cfgConfigLaunchPermission.isAvatarVisible;
                apps = cfgConfigLaunchPermission.apps;
            }
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "init.JsonSyntaxException.e:", e);
        } catch (JsonIOException e) {
            Logger.error(TAG, "init.IOException.e:", e);
        } catch (NullPointerException e) {
            Logger.error(TAG, "init.NullPointerException.e:", e);
        } catch (JsonParseException e) {
            Logger.error(TAG, "init.JsonParseException.e:", e);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "init.IllegalArgumentException.:", e);
        }
    }

    @Override
    public String toString() {
        return "apps:" + apps;
    }

}
