/*
 * Declares five callbacks with no arguments, one for each plugin state, from downloading through
 * installed.
 */
package com.baidu.netdisk.play.director.helper.videoplugin;

public interface IVideoPlayerPluginStatusListener {
    public void onDownloading();

    public void onUpgrading();

    public void onToDownload();

    public void onToUpgrade();

    public void onInstalled();
}
