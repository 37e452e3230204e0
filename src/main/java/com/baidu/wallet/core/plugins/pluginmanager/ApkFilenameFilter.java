/*
 * Accepts only file names ending in ".apk", so buildPluginVersionsJson lists just the installed
 * plugin APKs when it builds the version report.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import java.io.File;
import java.io.FilenameFilter;

class ApkFilenameFilter implements FilenameFilter {

    final PluginManager manager;

    ApkFilenameFilter(PluginManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".apk");
    }
}
