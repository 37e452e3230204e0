/*
 * View used when setting the avatar, exposing its host activity.
 */
package com.baidu.netdisk.play.director.ui;

import android.app.Activity;

import com.baidu.netdisk.play.ui.IView;

public interface ISetAvatarView extends IView {

    Activity getActivity();
}
