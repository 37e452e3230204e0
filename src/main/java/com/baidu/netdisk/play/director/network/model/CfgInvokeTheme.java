/*
 * Gson wrapper that reads the theme list object from the director_theme key.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

public class CfgInvokeTheme {
    private static final String TAG = "CfgInvokeTheme";

    @SerializedName("director_theme")
    public DirectorThemeList theme;
}
