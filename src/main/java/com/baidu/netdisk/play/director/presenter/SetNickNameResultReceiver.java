/*
 * Handles the nickname update result for SetNicknamePresenter. On success it dismisses the dialog
 * and hands the submitted nickname to the view. On failure it maps the error to a toast and leaves
 * the dialog open with its loading state cleared.
 */
package com.baidu.netdisk.play.director.presenter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.network.model.ErrorCode;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.ui.ISetNickNameView;
import com.baidu.netdisk.play.util.ToastUtil;

/**
 * 设置昵称结果接收类
 */
class SetNickNameResultReceiver extends WeakRefResultReceiver<SetNicknamePresenter> {
    /**
     * The submitted nickname, kept so the success callback can pass it to the view without reading
     * it from the reply.
     */
    private String nickname;

    public SetNickNameResultReceiver(String nickname, SetNicknamePresenter reference, Handler handler) {
        super(reference, handler);
        this.nickname = nickname;
    }

    @Override
    protected void onResult(SetNicknamePresenter target, int resultCode, Bundle resultData) {
        ISetNickNameView view = target.view;
        // Results that arrive after the activity is gone or finishing are dropped, so neither the
        // dialog nor the view is touched then.
        if (view.getActivity() == null || view.getActivity().isFinishing()) return;
        switch (resultCode) {
            case 1:
                target.dialog.dismiss();
                view.onSetNickNameFinished(nickname);
                break;
            // Every code other than 1 is treated as a failure.
            default:
                if (DirectorRequester.hasNetworkError(resultData)) {
                    ToastUtil.showToast(R.string.network_exception_message);
                } else {
                    // getInt gives 0 when ERROR is absent; codes matching none of the three
                    // ErrorCode constants fall to the generic nickname_failed toast.
                    int error = resultData.getInt("com.baidu.netdisk.ERROR");
                    if (error == ErrorCode.NICKNAME_ALREADY_EXIST) {
                        ToastUtil.showToast(R.string.nickname_already_exist);
                    } else if (error == ErrorCode.NICKNAME_INVALID) {
                        ToastUtil.showToast(R.string.nickname_invalid);
                    } else if(error == ErrorCode.NICKNAME_MODIFY_LIMIT){
                        ToastUtil.showToast(R.string.nickname_modify_limit);
                    } else {
                        ToastUtil.showToast(R.string.nickname_failed);
                    }
                }
                // The dialog is not dismissed on failure; only the loading state set in
                // submitNickname is cleared.
                target.dialog.hideLoading();
                break;
        }
    }
}
