/*
 * Manages the nickname edit dialog. showNicknameDialog builds it prefilled with the account
 * nickname, caps the input and attaches the OK and cancel listeners. submitNickname shows loading
 * and sends the request, and SetNickNameResultReceiver later dismisses the dialog or shows an
 * error toast.
 */
package com.baidu.netdisk.play.director.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.ui.ISetNickNameView;
import com.baidu.netdisk.play.ui.widget.EditDialogController;
import com.baidu.netdisk.widget.LengthLimitedEditText;

/**
 * 设置昵称弹框视图控制器
 */
public class SetNicknamePresenter {
    ISetNickNameView view;
    /**
     * Null until showNicknameDialog first runs; SetNickNameResultReceiver reads it to dismiss the
     * dialog or hide its loading.
     */
    EditDialogController dialog;
    public SetNicknamePresenter(ISetNickNameView view){
        this.view = view;
    }

    /**
     * 显示EditText Dialog
     */
    public void showNicknameDialog() {
        // A new dialog is built only when none exists or the last one is no longer showing, which
        // avoids stacking a second dialog on a visible one.
        if(dialog == null || !dialog.isShowing()) {
            dialog=  EditDialogController.create(view.getActivity(),  R.string.set_nickname_desc);
            LengthLimitedEditText etContent = dialog.getEditText();
            dialog.setCountLimit(14);

            String text = AccountUtils.getInstance().getNickName();
            // Prefills only a non-empty nickname; a null or empty one leaves the field blank.
            if (!TextUtils.isEmpty(text)) {
                dialog.setInputText(text);
            }
            dialog.setOkListener(new SetNicknameClickListener(this, etContent));
            dialog.setCancelListener(new ClearNicknameClickListener(this, etContent));
            dialog.show();
        }
    }

    /**
     * 提交昵称变更申请
     *
     * @param nickname
     */
    final void submitNickname(String nickname) {
        SetNickNameResultReceiver receiver = new SetNickNameResultReceiver(nickname, this, new Handler());
        // Requires showNicknameDialog to have run first, since dialog is dereferenced here. The
        // loading state set here ends with dismissal on success or hideLoading on failure.
        dialog.showLoading();
        DirectorRequester.setNickname(view.getContext(), receiver, nickname, "");
    }
}
