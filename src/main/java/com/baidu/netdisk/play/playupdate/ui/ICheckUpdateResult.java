/*
 * Callback through which the presenter passes on the update check's result code and Bundle.
 */
package com.baidu.netdisk.play.playupdate.ui;

import android.os.Bundle;

/**
 * 检查更新结果listener
 */
public interface ICheckUpdateResult {
    void receiveResult(int code, Bundle data);
}
