/*
 * Singleton that forwards host requests into the wallet plugin along two paths. Page-opening calls
 * build an Intent aimed at a fixed temporary activity in the wallet package, tag it with an
 * interface_id, and pass it to the registered BaiduWalletPluginListener's startTempActivity. Query
 * calls instead run a BaiduWalletPluginInterface object that the caller supplies. The Intent
 * carries only ids and small extras, so doPay and init park their objects in fields that can be
 * read back through the getters. setBaiduWalletPluginListener must be called first, because the
 * page, query, init and initWallet calls do nothing while that listener is null.
 */
package com.baidu.wallet.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pay.InitCallBack;
import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.UserInfoQueryListener;

import java.util.Map;

public class BaiduWalletPluginManagerProxy {

	public static final String BAIDU_WALLET_PACKAGE_NAME = "com.baidu.wallet";

	public static final String PLUGIN_CLASS_NAME = "com.baidu.wallet.plugin.BaiduWalletPluginInterfaceImpl";

	/**
	 * volatile, so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile BaiduWalletPluginManagerProxy instance = null;

	private BaiduWalletPluginListener baiduWalletPluginListener;

	/**
	 * orderInfo, doPayParam and payCallBack hold only the latest doPay request; a newer call
	 * overwrites them.
	 */
	private String orderInfo;

	/**
	 * Stored by init together with initCallBack.
	 */
	private Map initCallBackParam;

	private Map doPayParam;

	/**
	 * Set only by initWallet; BaiduWallet.initWallet() reads it through getIWalletListener.
	 */
	private IWalletListener iWalletListener;

	private ILoginBackListener iLoginBackListener;

	private InitCallBack initCallBack;

	private PayCallBack payCallBack;
	
	private BaiduWalletPluginManagerProxy() {

	}

	/**
	 * interface_id carries an ordinal of Constants.InterfaceId, so reordering that enum changes
	 * which action an existing id selects.
	 */
	private Intent buildTempIntent(int interfaceId) {
		// Only interface_id is added here; callers that need more, such as accessWalletService,
		// put extra fields on the returned Intent.
		Intent intent = new Intent();
		intent.putExtra("interface_id", interfaceId);
		intent.setComponent(new ComponentName("com.baidu.wallet",
			"com.baidu.wallet.plugin.BaiduWalletPluginTempActivity"));
		return intent;
	}

	public static BaiduWalletPluginManagerProxy getInstance() {

		if (instance == null) {
			synchronized (BaiduWalletPluginManagerProxy.class) {
				// The second check inside the lock stops two threads that both saw null from
				// creating two instances.
				if (instance == null) {
					instance = new BaiduWalletPluginManagerProxy();
				}
			}
		}

		return instance;
	}

	public static void releaseProxyInstance() {
		// Runs without locking. The next getInstance builds a fresh instance with every field
		// null, so the plugin listener and wallet listener must be set again.
		instance = null;
	}

	/**
	 * 打开查看我的银行卡页面
	 * 
	 * @param context
	 */
	public void accessMyBankInfo(Context context) {
		// Like the other page openers, this does nothing when the context or the plugin listener
		// is null.
		if (context != null && baiduWalletPluginListener != null) {
			baiduWalletPluginListener.startTempActivity(context,
					buildTempIntent(Constants.InterfaceId.accessMyBankInfo.ordinal()));
		}
	}

	/**
	 * 打开安全中心
	 * 
	 * @param context
	 */
	public void accessSecurityCenter(Context context) {
		if (context != null && baiduWalletPluginListener != null) {
			baiduWalletPluginListener.startTempActivity(context,
					buildTempIntent(Constants.InterfaceId.accessSecurityCenter.ordinal()));
		}
	}

	/**
	 * 打开查看交易记录页面
	 * 
	 * @param context
	 */
	public void accessTransRecords(final Context context) {

		if (context != null && baiduWalletPluginListener != null) {
			baiduWalletPluginListener.startTempActivity(context,
					buildTempIntent(Constants.InterfaceId.accessTransRecords.ordinal()));
		}
	}

	/**
	 * 接入钱包余额，宿主可通过该接口打开钱包余额页面
	 * 
	 * @param context
	 */
	public void accessWalletBalance(Context context) {
		if (context != null && baiduWalletPluginListener != null) {
			baiduWalletPluginListener.startTempActivity(context,
					buildTempIntent(Constants.InterfaceId.accessWalletBalance.ordinal()));
		}
	}

	/**
	 * 钱包功能接入接口
	 * 
	 * @param id --功能的id值
	 * @param extraData --宿主透传数据
	 */
	public void accessWalletService(Context context, long id, String extraData) {

		if (context != null && baiduWalletPluginListener != null) {
			Intent intent = buildTempIntent(Constants.InterfaceId.accessWalletService
					.ordinal());
			// Besides interface_id, the Intent carries the host data under "extra" and the id as a
			// long under "service_id".
			intent.putExtra("extra", extraData);
			intent.putExtra("service_id", id);
			baiduWalletPluginListener.startTempActivity(context, intent);
		}

	}

	/**
	 * 支付接口
	 * 
	 * @param context
	 * @param orderInfo
	 * @param payCallBack
	 * @param doPayParam
	 */
	public void doPay(Context context, String orderInfo, PayCallBack payCallBack, Map doPayParam) {
		// All four arguments must be present and orderInfo non-empty. The fields are written only
		// when a plugin listener exists, and before startTempActivity, so they are already set
		// when the activity is launched.
		if (context != null && !TextUtils.isEmpty(orderInfo) && payCallBack != null && doPayParam != null) {
			if (baiduWalletPluginListener != null) {
				this.orderInfo = orderInfo;
				this.payCallBack = payCallBack;
				this.doPayParam = doPayParam;
				baiduWalletPluginListener.startTempActivity(context,
						buildTempIntent(Constants.InterfaceId.doPay.ordinal()));
			}
		}

	}

	/**
	 * 钱包手机充值服务
	 * 
	 * @param context
	 */
	public void doWalletPhoneCharge(Context context) {

		if (context != null && baiduWalletPluginListener != null) {
			baiduWalletPluginListener.startTempActivity(context,
					buildTempIntent(Constants.InterfaceId.doWalletPhoneCharge.ordinal()));
		}
	}

	/**
	 * 钱包超级账户转账功能
	 * 
	 * @param context
	 */
	public void doWalletSuperTransfer(Context context) {

		if (context != null && baiduWalletPluginListener != null) {
			baiduWalletPluginListener
					.startTempActivity(context, buildTempIntent(Constants.InterfaceId.doWalletSuperTransfer.ordinal()));
		}
	}

	/**
	 * 获取插件的中转监听器
	 * 
	 * @return
	 */
	public BaiduWalletPluginListener getBaiduWalletPluginListener() {
		return baiduWalletPluginListener;
	}

	/**
	 * 获取绑定卡数量
	 * 
	 * @param context
	 * @param queryListener
	 * @param plugin
	 */
	public void getBindCardAmount(Context context, UserInfoQueryListener queryListener, BaiduWalletPluginInterface plugin) {

		// As in the other query methods, the call reaches the plugin only when the plugin listener
		// is also registered.
		if (context != null && queryListener != null && baiduWalletPluginListener != null && plugin != null) {
			plugin.getBindCardAmount(context, queryListener);
		}
	}

	public Map getDoPayParam() {
		return doPayParam;
	}

	public ILoginBackListener getILoginBackListener() {
		return iLoginBackListener;
	}

	public IWalletListener getIWalletListener() {
		return iWalletListener;
	}

	public InitCallBack getInitCallBack() {
		return initCallBack;
	}

	public Map getInitCallBackParam() {
		return initCallBackParam;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public PayCallBack getPayCallBack() {
		return payCallBack;
	}

	/**
	 * 获取等待收钱的数量
	 * 
	 * @param context
	 * @param queryListener
	 * @param plugin
	 */
	public void getWaitingRecvCount(Context context, UserInfoQueryListener queryListener, BaiduWalletPluginInterface plugin) {
		if (context != null && queryListener != null && baiduWalletPluginListener != null && plugin != null) {
			plugin.getWaitingRecvCount(context, queryListener);
		}
	}

	/**
	 * 获取插件提供的钱包功能列表，条件不满足时返回0
	 * 
	 * @param context
	 * @param plugin
	 */
	public long getWalletServiceList(Context context, BaiduWalletPluginInterface plugin) {
		if (context != null && baiduWalletPluginListener != null && plugin != null) {
			return plugin.getWalletServiceList(context);
		}

		// 0 means that no service bit is set.
		return 0;
	}

	/**
	 * 获取钱包的余额
	 * 
	 * @param context
	 * @param iHasBalanceCallback
	 * @param plugin
	 */
	public void hasNewBalance(Context context, IHasBalanceCallback iHasBalanceCallback, BaiduWalletPluginInterface plugin) {

		if (context != null && iHasBalanceCallback != null && baiduWalletPluginListener != null && plugin != null) {
			plugin.hasNewBalance(context, iHasBalanceCallback);
		}
	}

	/**
	 * 初始化sdk接口
	 * 
	 * @param context
	 * @param initCallBackParam
	 * @param initCallBack
	 * @param plugin
	 */
	public void init(Context context, Map initCallBackParam, InitCallBack initCallBack, BaiduWalletPluginInterface plugin) {
		if (context != null && initCallBackParam != null && initCallBack != null && baiduWalletPluginListener != null && plugin != null) {
			// The parameters are stored before plugin.init runs, and only when every argument and
			// the plugin listener are non-null.
			this.initCallBackParam = initCallBackParam;
			this.initCallBack = initCallBack;
			plugin.init(context, initCallBackParam, initCallBack);
		}
	}

	/**
	 * 钱包初始化
	 * 
	 * @param context
	 * @param iWalletListener
	 */
	public void initWallet(Context context, IWalletListener iWalletListener) {
		// Ignored unless setBaiduWalletPluginListener ran first; in that case iWalletListener
		// keeps its previous value.
		if (context != null && iWalletListener != null && baiduWalletPluginListener != null) {
			this.iWalletListener = iWalletListener;
		}
	}

	/**
	 * 用户登录状态
	 * 
	 * @return
	 */
	public boolean isLogin() {

		return iWalletListener != null ? iWalletListener.isLogin() : false;
	}

	/**
	 * 触发宿主登录，登录结果通过iLoginBackListener回调；未设置钱包监听器时直接回调失败
	 * 
	 * @param iLoginBackListener
	 */
	public void login(ILoginBackListener iLoginBackListener) {
		if (iWalletListener != null) {
			iWalletListener.login(iLoginBackListener);
		} else {
			// With no wallet listener, the callback gets onFail(-1, "") synchronously.
			iLoginBackListener.onFail(-1, "");
		}
	}

	public void setBaiduWalletPluginListener(BaiduWalletPluginListener baiduWalletPluginListener) {
		this.baiduWalletPluginListener = baiduWalletPluginListener;
	}

	public interface IHasBalanceCallback {
		public abstract void onResult(boolean hasBalance);
	}
}
