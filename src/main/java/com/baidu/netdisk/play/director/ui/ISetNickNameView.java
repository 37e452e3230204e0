/*
 * View used for nickname edits, taking the new nickname and exposing its activity.
 */
package com.baidu.netdisk.play.director.ui;

import android.app.Activity;

import com.baidu.netdisk.play.ui.IView;

public interface ISetNickNameView extends IView {

    void onSetNickNameFinished(String nickname);

    Activity getActivity();
}
