/*
 * Login screen contract: success notification plus access to its Activity.
 */
package com.baidu.netdisk.play.ui.account;

import android.app.Activity;

import com.baidu.netdisk.play.ui.IView;

public interface ILoginView extends IView{

	void onLoginSuccess();
	
	Activity getActivity();
	
}
