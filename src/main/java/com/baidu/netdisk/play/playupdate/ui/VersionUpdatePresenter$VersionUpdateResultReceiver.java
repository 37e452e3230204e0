package com.baidu.netdisk.play.playupdate.ui;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;

class VersionUpdatePresenter$VersionUpdateResultReceiver extends WeakRefResultReceiver<VersionUpdatePresenter> {

    public VersionUpdatePresenter$VersionUpdateResultReceiver(VersionUpdatePresenter object, Handler h) {
        super(object, h);
    }

    @Override
    protected void onResult(VersionUpdatePresenter target, int resultCode, Bundle resultData) {
        if (target.resultListener != null) {
            target.resultListener.receiveResult(resultCode, resultData);
        }
    }

}
