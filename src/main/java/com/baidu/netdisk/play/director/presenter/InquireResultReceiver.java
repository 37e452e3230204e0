/*
 * Handles a draft inquiry result for a DraftInquirePresenter, which it holds in a final field
 * directly rather than through WeakRefResultReceiver. On success it shows a toast chosen by the
 * inquiry type and notifies the view. On failure it shows a toast only for network errors.
 */
package com.baidu.netdisk.play.director.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;

class InquireResultReceiver extends ResultReceiver {

    final DraftInquirePresenter presenter;
    /**
     * Fixed at construction, so one receiver serves a single inquiry type.
     */
    final int inquireType;

    InquireResultReceiver(DraftInquirePresenter presenter, Handler handler, int inquireType) {
        super(handler);
        this.presenter = presenter;
        this.inquireType = inquireType;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        switch (resultCode) {
            case 1:
                // Type 3 shows the dissatisfied toast and type 2 the satisfied one. Any other type
                // shows no toast but still calls onDraftInquireFinish.
                if (inquireType == 3) {
                    ToastUtil.showToast(presenter.view.getContext(), R.string.draft_inquire_result_dissatisfied_text);
                } else if (inquireType == 2) {
                    ToastUtil.showToast(presenter.view.getContext(), R.string.draft_inquire_result_satisfied_text);
                }
                presenter.view.onDraftInquireFinish(inquireType);
                break;
            case 2:
                // Failures without a network error end silently, with no toast and no view
                // callback.
                if (ServiceHelper.hasNetworkError(resultData)) {
                    ToastUtil.showToast(presenter.view.getContext(), R.string.video_list_network_err);
                }
                break;
            default:
                break;
        }
    }
}
