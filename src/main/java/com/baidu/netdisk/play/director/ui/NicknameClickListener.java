/*
 * Opens the nickname dialog through the fragment's mSetNicknamePresenter whenever its view is
 * clicked.
 */
package com.baidu.netdisk.play.director.ui;

import android.view.View;

class NicknameClickListener implements View.OnClickListener {
    final MyListFragment fragment;

    NicknameClickListener(MyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.mSetNicknamePresenter.showNicknameDialog();
    }
}
