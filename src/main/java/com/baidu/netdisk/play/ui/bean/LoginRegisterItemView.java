/*
 * A pager page holding the login/register screen. The first getView builds a
 * LoginRegisterPagerView from the stored context and managers, and the view is cached until
 * clearView.
 */
package com.baidu.netdisk.play.ui.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.play.ui.account.LoginRegisterPagerView;
import com.baidu.netdisk.play.ui.account.LoginViewManager;
import com.baidu.netdisk.play.ui.account.RegisterViewManager;

/**
 * 
 * 	登录注册 界面
 */
public class LoginRegisterItemView implements ItemView{
	private	View view = null;
	private Context context;


	private LoginViewManager viewManager;
	

	private RegisterViewManager pagerListener;
	public LoginRegisterItemView(Context context,LoginViewManager vieweManager,RegisterViewManager pagerListener) {
		this.context = context;
		this.viewManager = vieweManager;
		this.pagerListener = pagerListener;
	}


	@Override
	public View getView() {
		// Repeated calls return the same instance. After clearView, the next call builds a new
		// pager view with the same managers.
		if(view == null){
			LoginRegisterPagerView loginRegisterPagerView = new LoginRegisterPagerView(context,	viewManager,pagerListener);
			view = loginRegisterPagerView;
			// The page fills its parent in both directions.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			loginRegisterPagerView.setLayoutParams(layoutParams);
		}
		return view;
	}

	@Override
	public void clearView() {
		view = null;
	}
}
