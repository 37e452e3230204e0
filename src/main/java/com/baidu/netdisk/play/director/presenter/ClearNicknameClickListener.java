package com.baidu.netdisk.play.director.presenter;

import android.view.View;
import android.widget.EditText;

/**
 * 清除修改昵称输入框的内容
 *
 */
class ClearNicknameClickListener implements View.OnClickListener {

    final SetNicknamePresenter presenter;

    final EditText input;

    ClearNicknameClickListener(SetNicknamePresenter presenter, EditText input) {
        this.presenter = presenter;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        // The text is cleared before the dialog closes, so a later dialog starts empty.
        input.setText("");
        presenter.dialog.dismiss();
    }
}
