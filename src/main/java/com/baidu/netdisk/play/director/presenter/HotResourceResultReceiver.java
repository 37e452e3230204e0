/*
 * Receives the hot resource request's result for HotListPresenter. It only reports failures, with
 * a network or server error toast, and passes nothing to the view.
 */
package com.baidu.netdisk.play.director.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;

class HotResourceResultReceiver extends WeakRefResultReceiver<HotListPresenter> {
    public HotResourceResultReceiver(HotListPresenter reference, Handler handler) {
        super(reference, handler);
    }

    @Override
    protected void onResult(HotListPresenter target, int resultCode, Bundle resultData) {
        Logger.log("HotListPresenter", "HotResourceResultReceiver onReceiveResult " + target);

        // Only failure code 2 is handled. Code 1, which HotListResultReceiver treats as success,
        // and every other code do nothing here.
        switch (resultCode) {
            case 2:
                if (ServiceHelper.hasNetworkError(resultData)) {
                    ToastUtil.showToast(target.view.getContext(), R.string.network_exception_message);
                } else {
                    ToastUtil.showToast(target.view.getContext(), R.string.server_error_tips);
                }
                break;
        }
    }
}
