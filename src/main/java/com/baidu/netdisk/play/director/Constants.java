/*
 * Action strings for the local broadcasts that AccountChangeListener sends on login and logout.
 */
package com.baidu.netdisk.play.director;

public interface Constants {

    /**
     * 发送登入的广播事件
     */
    String ACTION_LOGIN = "com.baidu.netdisk.ACTION_LOGIN";

    /**
     * 退出登入的广播事件
     */
    String ACTION_LOGOUT = "com.baidu.netdisk.ACTION_LOGOUT";
}
