/*
 * Application-wide singleton that decides when to warn about mobile data use under the wifi-only
 * setting, and tells that setting's observers when it changes. Three flags connect the calls.
 * dialogShowing blocks every new prompt until dismissDialogs. wifiTipShown limits the
 * connection-change tip to once per mobile connection. pendingWifiDialog lets a prompt from
 * onWifiOnlyChanged suppress the next tip that shouldShowWifiTip would request. The tip is a
 * dialog in the top activity when the app is in the foreground. Otherwise it is a notification, or
 * below API 16 a view added directly to the window.
 */
package com.baidu.netdisk.play.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.baidu.netdisk.base.utils.AppUtils;
import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.NetdiskPlayService;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.widget.FlowAlertDialog;
import com.baidu.netdisk.play.util.NotificationUtil;
import com.baidu.netdisk.play.util.ToastUtil;

import java.util.ArrayList;

/**
 * 
 * 	弹框管理器
 * 
 */
public class FlowAlertDialogManager {
	private static FlowAlertDialogManager instance;
	private final Context context;
	private final WindowManager windowManager;
	private final FlowAlertDialog flowAlertDialog;
	private final CommonDialogManager wifiOnlyDialog;
	private final CommonDialogManager connectionChangeDialog;
	/**
	 * addListener skips null and any listener already present (compared with equals), so each
	 * observer is notified once per change.
	 */
	private final ArrayList<WifiOnlyCheckStateChangeListener> listeners = new ArrayList<WifiOnlyCheckStateChangeListener>();
	/**
	 * 	判断弹框是否在显示
	 */
	private boolean dialogShowing;

	/**
	 * 是否在等待弹出Wi-Fi弹框
	 */
	private boolean pendingWifiDialog ;

	/**
	 * 切换提示是否已显示
	 */
	private boolean wifiTipShown = false;
	/**
	 * 单例
	 */
	public static FlowAlertDialogManager getInstance(){
		// The check and the creation are both inside the lock, so concurrent first calls still
		// build one instance, and it is bound to the application context.
		synchronized (FlowAlertDialogManager.class) {
			if(instance == null){
				instance = new FlowAlertDialogManager(NetDiskPlayApplication.getInstance());
			}
		}
		return instance;
	}
	/**
	 *  初始化
	 */
	private FlowAlertDialogManager(Context context) {
		this.context = context;
		this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		flowAlertDialog = new FlowAlertDialog(context);
		wifiOnlyDialog = new CommonDialogManager();
		connectionChangeDialog = new CommonDialogManager();
	}


	public void addListener(WifiOnlyCheckStateChangeListener listener){
	   if (null != listener){
		   if(!listeners.contains(listener)){
			   listeners.add(listener);
		   }
	   }
	}

	public void removeListener(WifiOnlyCheckStateChangeListener listener){
		   if (null != listener){
			   if(listeners.contains(listener)){
				   listeners.remove(listener);
			   }
		   }
	}

	/**
	 * wifi状态改变的处理
	 *
	 * @param isChecked 改变之后是否为仅Wi-Fi
	 *
	 */
    public void onWifiOnlyChanged(boolean isChecked, Activity activity) {
        // Nothing happens while a prompt is up or while wifi-only is off, so every branch below
        // starts with wifi-only on.
        if (dialogShowing || !NetworkUtils.isWifiOnly()) {
            return;
        }
        // Turning wifi-only off clears the tip flag, saves the setting and notifies observers with
        // showToast true, with no dialog.
        if (!isChecked) {
            // 改变之后的状态为不是仅Wi-Fi
            wifiTipShown = false; // 将切换仅Wi-Fi提示显示状态位 设置为false
            NetworkUtils.setWifiOnly(false); // 设置仅Wi-Fi状态为false
            notifyStateChanged(true);

        } else if (!wifiTipShown) {

            if (NetWorkStatus.isWifiConnected(NetDiskPlayApplication.getInstance())) {
                // 当前是 wifi 环境 判断是否第一次关闭仅Wi-Fi
                boolean notNeedTips = !AnonymousConfigStorage.getInstance().getBoolean("on_wifi_config_switch_tips", true);
                if (notNeedTips){
                    NetworkUtils.setWifiOnly(false);
                    // 更新其他界面的UI（如设置界面的switch)
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onStateChanged(false);
                    }
                    return;
                }
                // The flag is saved as false before the dialog is built, so later calls on wifi
                // take the branch above instead.
                AnonymousConfigStorage.getInstance().putBoolean("on_wifi_config_switch_tips", false);
                AnonymousConfigStorage.getInstance().commit();
                wifiOnlyDialog.createDialog(activity, R.string.alert_title, R.string.wifi_dialog_contents_turn_off,
                        R.string.wifi_dialog_start_wifi_only, R.string.wifi_dialog_continue);
                wifiOnlyDialog.setCancelable(false);
                wifiOnlyDialog.setListener(new FlowAlertDefaultListener(this));
            } else {
                // 如果当前不是 Wi-Fi 环境 弹出切换提示

            	wifiOnlyDialog.createDialog(activity, R.string.alert_title, R.string.wifi_dialog_contents_turn_off,
            			R.string.wifi_dialog_start_wifi_only, R.string.wifi_dialog_continue);
                wifiOnlyDialog.setCancelable(false);
                // The two branches differ only in the dialog listener. After either one,
                // pendingWifiDialog makes the next shouldShowWifiTip that would return true return
                // false instead.
                wifiOnlyDialog.setListener(new FlowAlertSwitchListener(this));
            }
            // 将等待弹出Wi-Fi弹框位 设置为true
            pendingWifiDialog = true;
        }
    }


	/**
	 * Sends the restart-schedulers action to NetdiskPlayService with startService on the
	 * application context.
	 */
	final void restartSchedulers() {
        Intent intent = new Intent(context, NetdiskPlayService.class).setAction("com.baidu.netdisk.ACTION_RESTART_SCHEDULERS");
        context.startService(intent);
    }

	/**
	 * 切换提示弹窗
	 */
	public boolean showConnectionChangeDialog(boolean isConnected) {
		// Returns true only when a prompt was issued: wifi-only is off, wifi is not connected,
		// isConnected is true and no tip has been shown yet.
		if (dialogShowing) {
			return false;
		}
		// 当前不是 Wi-Fi 环境下弹窗
		if (!NetworkUtils.isWifiOnly()) {
			if (!NetWorkStatus.isWifiConnected(NetDiskPlayApplication.getInstance())) {
				if (isConnected) {
					if (wifiTipShown) {
						return false;
					}

					// Only this foreground branch sets dialogShowing and wifiTipShown. The
					// notification and the overlay leave both flags unchanged, so a later call can
					// issue them again.
					if (AppUtils.isAppForeground() && BaseActivity.getTopActivity() != null) {
						// 在前台
						connectionChangeDialog.createDialog(BaseActivity.getTopActivity(),R.string.alert_title,R.string.wifi_dialog_contents_conniction_change, R.string.wifi_dialog_start_wifi_only, R.string.wifi_dialog_continue);
						connectionChangeDialog.setCancelable(false);
						connectionChangeDialog.setListener(new FlowAlertRetryListener(this));
						dialogShowing = true;
						wifiTipShown = true;
					} else {
						// 如果android 4.1及以上,在后台则弹通知栏
						if (Build.VERSION.SDK_INT >= 16) {
							NotificationUtil.showFlowAlertNotification(context);
							Logger.debug("FlowAlertDialogManager","android4.1通知栏 弹出你即将使用手机流量传输文件，继续传输将会产生流量费用，选择确定或者取消");
						}
					    // android 4.1以下
                        else {
                            flowAlertDialog.setupDialog(
                                    R.string.alert_title,
                                    R.string.wifi_dialog_contents_conniction_change,
                                    R.string.wifi_dialog_start_wifi_only,
                                    R.string.wifi_dialog_continue,
                                    new FlowAlertConfirmListener(this));
                            // WindowManager throws if a view that is already attached is added
                            // again, so the overlay is added only while it has no parent.
                            // setupDialog still refreshes its content each time.
                            if (flowAlertDialog.getParent() == null) {
                                windowManager.addView(flowAlertDialog, flowAlertDialog.getWindowManagerParams());
                            }
                        }
					}

				} else {
					// A disconnect resets wifiTipShown, so the next mobile connection can prompt
					// again.
					wifiTipShown = false;
					return false;
				}
				return true;
			}
		}

		return false;
	}

	public void showWifiToggleToast(Context context, boolean isChecked) {
		if (isChecked) {
			ToastUtil.showToast(context, R.string.wifi_toast_contents_turn_on);
		} else {
			ToastUtil.showToast(context, R.string.wifi_toast_contents_turn_off);
		}
	}

	/**
	 * Uses the same checks as showConnectionChangeDialog but only answers whether a tip is due.
	 */
	public boolean shouldShowWifiTip(boolean isConnected) {
		if (dialogShowing) {
			return false;
		}
		// 当前不是 Wi-Fi 环境下弹窗
		if (!NetworkUtils.isWifiOnly()
				&& !NetWorkStatus.isWifiConnected(NetDiskPlayApplication.getInstance())) {
			if (isConnected) {
				if (!wifiTipShown) {
					// A pending prompt takes the place of exactly one true result. For example,
					// with pending set, a call returns false and clears the flag, and the next
					// call returns true if nothing else changed.
					if (pendingWifiDialog) {
						pendingWifiDialog = false;
					} else {
						return true;
					}
				}
			} else {
				wifiTipShown = false;
			}
		}

		return false;
	}

	/**
	 *
	 * 通知观察者改变状态
	 *
	 * */
	public void notifyStateChanged(boolean showToast){

		// listeners is final and set at construction, so this returns early only when the list is
		// empty.
		if (listeners == null || ( listeners != null && listeners.size() ==0)){
			return;
		}

		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onStateChanged(showToast);
		}

	}

	/**
	 * 关闭弹窗
	 */
	final void dismissDialogs() {
		// The dialogs are dismissed only while dialogShowing is set. wifiTipShown is always reset,
		// and the pre-API-16 overlay is removed whenever it is shown.
		if (dialogShowing) {
			if (wifiOnlyDialog != null && wifiOnlyDialog.isShowing()) {
				wifiOnlyDialog.dismiss();
			}
			if (connectionChangeDialog != null
					&& connectionChangeDialog.isShowing()) {
				connectionChangeDialog.dismiss();
			}
			dialogShowing = false;
		}
		wifiTipShown = false;
		if (flowAlertDialog.isShown()) {
			windowManager.removeView(flowAlertDialog);
		}
	}

    /**
     * 
     * 	通过wifi checkBox 设置设置状态变化的监听器
     */
    public interface WifiOnlyCheckStateChangeListener {
    	/**
    	 * 
    	 * 状态改变
    	 * @param showToast whether to show the wifi-only toast for the new state
    	 * 
    	 */
    	public void onStateChanged(boolean showToast);
    }
}
