/*
 * Fixed absolute paths to the two player libraries, both under the app's private files directory
 * built from the package name.
 */
package com.baidu.netdisk.play.director.helper.videoplugin;

import com.baidu.netdisk.kernel.AppInfo;

import java.io.File;

public class PluginPaths {
    private static final String filesDir = "/data/data/" + AppInfo.packageName
                                    + "/files";

    public static final String playerLibPath = filesDir + File.separator
                                    + "libcyberplayer.so";

    public static final String coreLibPath = filesDir + File.separator
                                    + "libcyberplayer-core.so";
}
