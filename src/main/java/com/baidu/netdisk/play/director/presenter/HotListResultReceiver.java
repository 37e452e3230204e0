/*
 * Handles the hot list request's result for a HotListPresenter. It recovers the page index from
 * the offset and forwards the success flags to the view. On failure it shows a network or server
 * toast, then reports the page as finished with no more data.
 */
package com.baidu.netdisk.play.director.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;

class HotListResultReceiver extends WeakRefResultReceiver<HotListPresenter> {

    public HotListResultReceiver(HotListPresenter reference, Handler handler) {
        super(reference, handler);
    }

    /*
     * onResult: Deal with the result returned by asynchronous request
     */
    @Override
    protected void onResult(HotListPresenter target, int resultCode, Bundle resultData) {
        Logger.log("HotListPresenter", "HotListResultReceiver onReceiveResult " + target);
        // Turns the request offset back into a page index: START 60 gives page 2, and a missing
        // START gives page 0.
        int curIndex = resultData.getInt("com.baidu.netdisk.play.director.extra.START", 0)/30;
        // Result codes other than 1 and 2 produce neither a toast nor a view callback.
        switch (resultCode) {
            // 成功
            case 1:
                // Both flags read as false when missing from the bundle.
                boolean hasMore = resultData.getBoolean("com.baidu.netdisk.play.director.extra.HAS_MORE", false);
                boolean isNew = resultData.getBoolean("com.baidu.netdisk.play.director.extra.DATA_CHANGED", false);

                // 加载成功
                target.view.onGetHotListFinished(resultCode, curIndex, hasMore, isNew);
                break;

            // 失败
            case 2:
                // Network errors get a network toast; any other failure gets the server error
                // toast.
                if (ServiceHelper.hasNetworkError(resultData)) {
                    // 加载失败
                    ToastUtil.showToast(target.view.getContext(), R.string.network_exception_message);
                } else {
                    // 加载失败
                    ToastUtil.showToast(target.view.getContext(), R.string.server_error_tips);
                }
                // Failures still reach onGetHotListFinished, with the failed page and with hasMore
                // and isNew forced to false.
                target.view.onGetHotListFinished(resultCode, curIndex, false, false);
                break;
        }
    }

}
