/*
 * Receives the download thread's status codes on the handler's thread and acts on the presenter:
 * 101 shows a network toast, 100 ends the download with a failed notification and deletes the apk,
 * and 102 just ends it.
 */
package com.baidu.netdisk.play.playupdate.ui;

import android.content.Context;
import android.os.Message;

import com.baidu.netdisk.kernel.util.WeakRefHandler;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.playupdate.io.model.Version;
import com.baidu.netdisk.play.util.ToastUtil;

class UpdateMessageHandler extends WeakRefHandler<VersionUpdatePresenter> {

    public UpdateMessageHandler(VersionUpdatePresenter object) {
        super(object);
    }

    @Override
    protected void onMessage(VersionUpdatePresenter target, Message msg) {
        switch (msg.what) {
        case 101: // 网络异常
            ToastUtil.showToast(R.string.network_exception);
            break;

        case 100: // 下载失败
            // Clearing the flag lets startDownload start a new attempt.
            target.downloading = false;
            Context context = NetDiskPlayApplication.getInstance();
            if (context != null) {
                new NotificationHelper(context)
                        .showFailedNotification(context, (Version) msg.obj);

                // false leaves the notifications alone, so the failed entry just posted stays
                // visible.
                target.cleanDownloadedFile(context, false);
            }
            break;

        case 102: // 下载成功
            target.downloading = false;
            break;
        }

    }

}
