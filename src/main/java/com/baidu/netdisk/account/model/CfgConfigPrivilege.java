/*
 * Parses a JSON privilege config into VIP and normal-tier settings. The String constructor hands
 * non-empty text to init. init lets Gson build a temporary instance and copies its two tier
 * objects into this one. Parse failures are logged and leave both tiers null. ver is a plain field
 * that init does not copy.
 */
package com.baidu.netdisk.account.model;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class CfgConfigPrivilege {
    private static final String TAG = "CfgConfigPrivilege";

    @SerializedName("vip_privilege")
    public CfgConfigMemberPrivilege mVipPrivilege;
    @SerializedName("normal_privilege")
    public CfgConfigMemberPrivilege mNormalPrivilege;
    public int ver;

    public CfgConfigPrivilege() {

    }

    /**
     * Null or empty text skips parsing and leaves both tiers null, the same as the no-argument
     * constructor.
     */
    public CfgConfigPrivilege(String str) {
        if (!TextUtils.isEmpty(str)) {
            init(str);
        }
    }


    private void init(String str) {
        try {
            Gson gson = new Gson();
            // Because of getClass(), a subclass parses into its own type. Gson builds impl through
            // the no-argument constructor, so parsing does not recurse back into this one.
            CfgConfigPrivilege impl = gson.fromJson(str, getClass());
            // fromJson returns null for whitespace-only input, so the tiers then stay null.
            if (impl != null) {
                mVipPrivilege = impl.mVipPrivilege;
                mNormalPrivilege = impl.mNormalPrivilege;
            }
        } catch (JsonSyntaxException e) {
            Logger.log(TAG, "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger.log(TAG, "init.IOException.e:" + e.getMessage());
        } catch (NullPointerException e) {
            Logger.log(TAG, "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger.log(TAG, "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger.log(TAG, "init.IllegalArgumentException.e:" + e.getMessage());
        }
    }
}
