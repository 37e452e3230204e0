/*
 * Base for the app's screens. onCreate sets the layout from getLayoutId unless it is NO_LAYOUT,
 * calls initView, then pushes the activity onto a static stack that every instance shares;
 * onDestroy removes it again. Static helpers read that stack to find the top or newest
 * non-finishing screen, and to finish all screens or only the upper part. Resume and pause are
 * forwarded to statistics and foreground tracking, and getService builds helper objects by name.
 */
package com.baidu.netdisk.play.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.baidu.netdisk.account.VipManager;
import com.baidu.netdisk.kernel.device.display.DisplayUtils;
import com.baidu.netdisk.play.advertise.AdvertiseShowManager;
import com.baidu.netdisk.play.appstatus.AppStatusManager;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.play.util.ActiveManager;
import com.baidu.netdisk.stats.NetdiskStatsEngine;

import java.util.Stack;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends FragmentActivity implements IView{

	/**
	 * Value getLayoutId returns when the subclass wants onCreate to set no content view.
	 */
	protected static final int NO_LAYOUT = 0;
	
	public static final String VIP_SERVICE = "vip";
	
	public static final String ADVERTISE_SHOW_SERVICE = "advertise_show_service";
	
	/**
	 * Ordered from oldest at the bottom to newest at the top; pushed in onCreate and removed in
	 * onDestroy or by the close helpers.
	 */
	private static Stack<BaseActivity> activities = new Stack<BaseActivity>();
	
	protected TitleBar mTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Runs before super.onCreate and before any layout is set.
		DisplayUtils.initActivity(this);
		
		super.onCreate(savedInstanceState);
		int layoutId = getLayoutId();
		if(layoutId != NO_LAYOUT) {
			setContentView(layoutId);
		}
		// Runs after setContentView so subclasses can look up their views; with NO_LAYOUT there is
		// no content to find.
		initView();
		addActivity(this);
		
		initVolume();
	}
	
	private void initVolume() {
		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	private static void addActivity(BaseActivity activity) {
		if(activity != null) {
			activities.push(activity);
		}
	}
	
	public static Stack<BaseActivity> getActivityStack() {
		return activities;
	}
	
	public static BaseActivity getTopActivity() {
		if(activities.empty()) {
			return null;
		}
		return activities.peek();
	}
	
	/**
	 * 从栈顶开始，返回第一个不为finishing()的Activity。
	 */
	public static BaseActivity getTopAvailableActivity() {
		if(!activities.empty()) {
			// Walks from the last index down, so the newest live screen wins; with a stack [A, B]
			// where B is finishing, A is returned.
			for(int i = activities.size() - 1; i >= 0; i--) {
				BaseActivity activity = activities.get(i);
				if(!activity.isFinishing()) {
					return activity;
				}
			}
		}
		return null;
	}
	
	/**
	 * 从Activity栈中删除一个Activity
	 */
	private static void removeActivity(BaseActivity activity) {
		
		// Null or absent entries are ignored; remove drops the first equal entry.
		if(activity != null && activities.contains(activity)) {
			activities.remove(activity);
		}
	}
	
	/**
	 * 刷新栈顶Activity
	 */
	public static void refreshTopActivity(BaseActivity activity) {
		
		// Remove then push, so an activity already on the stack moves to the top, and one not on
		// it is simply pushed.
		removeActivity(activity);
		addActivity(activity);
	}
	
	/**
	 * 关闭所有的Activity
	 */
	public static void closeApplication() {
		
		if(!activities.empty()) {
			// Finishes each entry not already finishing, then empties the stack at once; the
			// removeActivity calls from the later onDestroy calls then find nothing.
			for(BaseActivity activity : activities) {
				if(activity != null && !activity.isDestroying()) {
					activity.finish();
				}
			}
			activities.clear();
		}
	}
	
	/**
	 * 关闭栈顶的Activity，遇到要保留的Activity时停止，不关闭栈底Activity
	 */
	public static void closeTopActivities(String baseActivity, String... list) {
		
		// Nothing is closed unless a base class name and at least one stop name are both given.
		if (TextUtils.isEmpty(baseActivity) || (list == null || list.length == 0)) {
			return;
		}
		
		boolean flag = false;
		
		// Pops from the top and returns, leaving the current top in place, when its class name is
		// in list or it has a parent activity. The base class is popped but not finished. Example:
		// stack [Main, A, B], base Main, list {A}: B is finished and popped, then A matches,
		// leaving [Main, A].
		while(!activities.empty()) {
			BaseActivity activity = activities.peek();
			
			if (activity != null) {
				String activityName = activity.getClass().getName();

				for (int i = 0; i < list.length; i++) {
					if (activityName.equals(list[i])) {
						flag = true;
						break;
					}
				}

				if (flag || activity.getParent() != null) {
					return;
				}

				// 结束指定的Activity，不关闭栈底Activity
				if (!activity.isDestroying() && !activityName.equals(baseActivity)) {
					activity.finish();
				}
				
				activities.pop();
			}
		}
	}
	
	@Override
	protected void onResume() {
		StatService.onResume(this);
		
		super.onResume();
		
		// Marks the app as in the foreground; onPause marks it as in the background.
		AppStatusManager.getInstance().onForeground();
		
		ActiveManager.reportDailyActive();
	}
	
	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
		NetdiskStatsEngine.getInstance().onPause();
		AppStatusManager.getInstance().markBackground();
	}
	
	@Override
	protected void onDestroy() {
		if(mTitleBar != null) {
			mTitleBar.release();
		}
		// Runs before super.onDestroy, so the static stack no longer holds this activity once
		// destruction proceeds.
		removeActivity(this);
		super.onDestroy();
		
	}
	
	/**
	 * 返回当前Activity的Layout Id
	 */
	protected abstract int getLayoutId();
	
	/**
	 * 初始化页面控件
	 */
	protected abstract void initView();


	@Override
	public Context getContext() {
		// Callers get the application context, not this activity.
		return getApplicationContext();
	}
	
	/**
	 * 当前Activity是否正在结束
	 */
	public boolean isDestroying(){
		// Calls super.isFinishing directly, so any subclass override of isFinishing is bypassed.
		return super.isFinishing();
	}

	/**
	 * 返回当前Activity的TitleBar
	 */
	public TitleBar getTitleBar() {
		return mTitleBar;
	}
	
	/**
	 * Each call builds a new object bound to this activity; an unknown name throws
	 * IllegalArgumentException. The cast is unchecked, so a wrong T fails with ClassCastException
	 * at the caller's assignment.
	 */
	public <T> T getService(String serviceName) {
		Object result = null;
		if(VIP_SERVICE.equals(serviceName)) {
			result = new VipManager(this);
		} else if(ADVERTISE_SHOW_SERVICE.equals(serviceName)) {
			result = new AdvertiseShowManager(this);
		} else {
			throw new IllegalArgumentException("未实现的服务:"+serviceName);
		}
		@SuppressWarnings("unchecked")
		T ret = (T)result;
		return ret;
	}
}
