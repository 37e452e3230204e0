/*
 * Click handler for the confirm button. It reads the nickname field, trims surrounding whitespace
 * and hands the result straight to the presenter's submitNickname, with no other checks.
 */
package com.baidu.netdisk.play.director.presenter;

import android.view.View;
import android.widget.EditText;

/**
 * 确定更新昵称按钮的点击事件
 *
 */
class SetNicknameClickListener implements View.OnClickListener {

    final SetNicknamePresenter presenter;

    final EditText nicknameInput;

    SetNicknameClickListener(SetNicknamePresenter presenter, EditText nicknameInput) {
        this.presenter = presenter;
        this.nicknameInput = nicknameInput;
    }

    @Override
    public void onClick(View v) {
        presenter.submitNickname(nicknameInput.getText().toString().trim());
    }
}
