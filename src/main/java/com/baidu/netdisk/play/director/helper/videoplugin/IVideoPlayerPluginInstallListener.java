/*
 * Callback contract for plugin installs: progress percentages, success and failure, each tagged
 * with the handler's message code.
 */
package com.baidu.netdisk.play.director.helper.videoplugin;

/**
 * 影音插件安装状态监听，可以监听进度，安装成功和失败等
 */
public interface IVideoPlayerPluginInstallListener {

    void onProgress(int msg, int progress);

    /**
     * 安装失败
     *
     * @param msg msg.what
     */
    void onFailure(int msg, String msg2);

    void onSuccess(int msg, String msg2);
}
