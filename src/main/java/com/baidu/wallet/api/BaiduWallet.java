/*
 * Singleton entry point that a host app uses to open wallet pages, pay and query account data.
 * Login state comes from walletListener, which one of the initWallet overloads must set first;
 * until then isLogin is false, login fails at once and syncLoginState calls logout. Most page
 * methods follow one pattern: they lazily fetch the AdvertiseDatabaseHelper singleton into
 * walletImpl, copy the host's login type and token into AccountManager through syncLoginState,
 * delegate, then call initStatistics. Payment and SDK init go through the BaiduPay singleton
 * instead, and the balance and records entries call PrivacyProtectionCheck.checkPwdActivity with a
 * service id.
 */
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pay.InitCallBack;
import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.UserInfoQueryListener;
import com.baidu.paysdk.PrivacyProtectionCheck;
import com.baidu.paysdk.api.BaiduPay;
import com.baidu.wallet.AdvertiseDatabaseHelper;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.ResUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 
 * 钱包sdk功能--插件形式 
 * 
 * 通过宿主入口进到插件化钱包的所有逻辑交由插件实现
 * 
 */
public class BaiduWallet {
    /**
     * Each id is a distinct power of two, so ids combine bitwise; all nine together give
     * 1+2+4+...+256 = 511, the value getWalletServiceList returns.
     */
    public static final long SERVICE_ID_PHONE_CHARGE = 1L;
    public static final long SERVICE_ID_SUPER_TRANSFER = 2L;
    public static final long SERVICE_ID_MY_BANK = 4L;
    public static final long SERVICE_ID_SECURITY_CENETR = 8L;
    public static final long SERVICE_ID_RECORD = 16L;
    public static final long SERVICE_ID_BALANCE = 32L;
    public static final long SERVICE_ID_COUPON = 64L;
    public static final long SERVICE_ID_WALLET_SCORE = 128L;
    public static final long SERVICE_ID_O2OPARSE = 256L;
    /**
     * Created on the first getInstance call; that check takes no lock.
     */
    private static BaiduWallet instance = null;
    /**
     * Fetched once at construction; the no-argument initWallet reads its listener from here.
     */
    private BaiduWalletPluginManagerProxy pluginManager = BaiduWalletPluginManagerProxy
            .getInstance();
    /**
     * Host callbacks for login state, login, page jumps and errors; null until initWallet runs,
     * and each reader falls back to a default while it is null.
     */
    IWalletListener walletListener;
    /**
     * Filled lazily from AdvertiseDatabaseHelper.getInstance() by the entry points that use it,
     * and by TransRecordsLoginListener.
     */
    AdvertiseDatabaseHelper walletImpl;
    BaiduPay baiduPay;

    private IWalletListener currentWalletListener() {
        return pluginManager == null ? null : pluginManager
                .getIWalletListener();
    }

    private void initStatistics(Context context) {
        PayStatisticsUtil.initMTJForOnce(context);
    }

    /**
     * Package-private so TransRecordsLoginListener can call it. When logged in it stores
     * getLoginType() and getLoginToken(); otherwise it calls logout, so every syncing entry point
     * used before initWallet logs AccountManager out.
     */
    final void syncLoginState(Context context) {
        if (isLogin()) {
            AccountManager
                    .getInstance(context)
                    .saveBdussOrToken(getLoginType(), getLoginToken());
        } else {
            AccountManager.getInstance(context).logout();
        }

    }

    private BaiduWallet() {

    }

    public static BaiduWallet getInstance() {
        if (instance == null) {
            instance = new BaiduWallet();
        }
        return instance;
    }

    /**
     * 接入钱包余额，宿主可通过该接口打开钱包余额页面
     * 
     * @param context
     */
    public void accessWalletBalance(Context context) {
        // A null context makes this a no-op. The page goes through PrivacyProtectionCheck with
        // SERVICE_ID_BALANCE rather than walletImpl, and mHasHomePage is cleared first.
        if (context != null) {
            syncLoginState(context);
            BeanConstants.mHasHomePage = false;
            PrivacyProtectionCheck.getInstance().checkPwdActivity(context, SERVICE_ID_BALANCE);
            initStatistics(context);
        }

    }

    /**
     * 钱包优惠券
     * 
     * @param context
     */
    public void accessWalletCoupon(Context context) {
        // There is no null-context check here; the context goes straight to syncLoginState and
        // walletImpl.
        if (walletImpl == null)
            walletImpl = AdvertiseDatabaseHelper.getInstance();
        syncLoginState(context);
        walletImpl.accessWalletCoupon(context);
        initStatistics(context);

    }

    /**
     * 钱包功能接入接口
     * 
     * @param id --功能的id值
     * @param sdkTag --宿主统计数据
     */
    public void accessWalletService(Context context, long id, String sdkTag) {
        // A null context or a negative id makes this a no-op, while zero passes. Unlike most entry
        // points, this one makes no initStatistics call.
        if (context != null && id >= 0) {
            if (walletImpl == null) {
                walletImpl = AdvertiseDatabaseHelper.getInstance();
            }
            syncLoginState(context);
            walletImpl.accessWalletService(context, id, sdkTag);
        }
    }

    /**
     * 打开查看我的银行卡页面
     * 
     * @param context
     */
    public void checkMyBankInfo(Context context) {
        if (walletImpl == null)
            walletImpl = AdvertiseDatabaseHelper.getInstance();
        syncLoginState(context);
        walletImpl.checkMyBankInfo(context);
        initStatistics(context);
    }

    /**
     * 打开安全中心
     * 
     * @param context
     */
    public void checkSecurityCenter(Context context) {
        if (walletImpl == null)
            walletImpl = AdvertiseDatabaseHelper.getInstance();
        BeanConstants.mHasHomePage = false;

        syncLoginState(context);
        walletImpl.checkSecurityCenter(context);

        initStatistics(context);

    }

    /**
     * 打开查看交易记录页面，未登录时先登录
     * 
     * @param context
     */
    public void checkTransRecords(final Context context) {
        // Three cases. If logged in, the records check runs at once. If a listener exists but the
        // user is logged out, login starts and TransRecordsLoginListener repeats these steps on
        // success. With no listener, a please-login toast is shown. initStatistics runs in every
        // case, before any login finishes.
        if (walletListener != null && walletListener.isLogin()) {
            if (walletImpl == null) {
                walletImpl = AdvertiseDatabaseHelper.getInstance();
            }
            syncLoginState(context);
            BeanConstants.mHasHomePage = false;
            PrivacyProtectionCheck.getInstance().checkPwdActivity(context, SERVICE_ID_RECORD);
        } else if (walletListener != null) {
            walletListener.login(new TransRecordsLoginListener(this, context));
        } else {
            GlobalUtils.toast(context,
                    ResUtils.getString(context, "wallet_base_please_login"));
        }
        initStatistics(context);
    }

    /**
     * 银行卡自动识别
     * 
     * @param context
     */
    public void doBankcardDetection(Context context) {
        if (walletImpl == null)
            walletImpl = AdvertiseDatabaseHelper.getInstance();
        syncLoginState(context);
        walletImpl.doBankcardDetection(context);
        initStatistics(context);
    }

    /**
     * 支付接口
     * 
     * @param context
     * @param orderInfo
     * @param payListener
     * @param bizflag
     */
    public void doPay(Activity context, String orderInfo, PayCallBack payListener,
            Map bizflag) {

        // When logged in, payment goes straight to BaiduPay. Otherwise the arguments ride in a
        // DoPayLoginListener passed to login, and with no walletListener that listener's
        // onFail(-1, "") fires at once. This method makes no syncLoginState call.
        if (getInstance().isLogin()) {
            // 如果已登录客户端快捷支付
            Log.d("xl", "already Logined!");
            if (baiduPay == null) {
                baiduPay = BaiduPay.getInstance();
            }
            baiduPay.doPay(context, orderInfo, payListener, bizflag);
        } else {
            // 如果未登录，先登录
            getInstance().login(new DoPayLoginListener(this, context, orderInfo, payListener, bizflag));
        }
        initStatistics(context);
    }

    /**
     * 钱包手机充值服务
     * 
     * @param context
     */
    public void doWalletPhoneCharge(Context context) {
        if (walletImpl == null)
            walletImpl = AdvertiseDatabaseHelper.getInstance();
        syncLoginState(context);
        walletImpl.doWalletPhoneCharge(context);
        initStatistics(context);
    }

    /**
     * 钱包超级账户转账功能
     * 
     * @param context
     */
    public void doWalletSuperTransfer(Context context) {
        if (walletImpl == null)
            walletImpl = AdvertiseDatabaseHelper.getInstance();
        syncLoginState(context);
        walletImpl.doWalletSuperTransfer(context);
        initStatistics(context);
    }

    /**
     * 获取绑定卡数量
     * 
     * @param context
     * @param queryListener
     */
    public void getBindCardAmount(Context context,
            UserInfoQueryListener queryListener) {
        if (walletImpl == null)
            walletImpl = AdvertiseDatabaseHelper.getInstance();
        syncLoginState(context);
        walletImpl.getBindCardAmount(context, queryListener);
    }

    /**
     * The listener's getLoginData is found by reflection; getDeclaredMethod searches only the
     * listener's own runtime class, not inherited methods. The result is null when there is no
     * listener, no such method, the invocation throws, or the returned value is not a Map.
     */
    public Map getLoginData() {
        if (walletListener != null) {
            Class<?> clz = walletListener.getClass();
            Method m = null;
            try {
                m = clz.getDeclaredMethod("getLoginData");
                if (m == null) {
                    return null;
                }
            } catch (NoSuchMethodException e) {
                return null;
            }
            Object ret = null;
            try {
                ret = m.invoke(walletListener);
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
            if (ret == null)
                return null;
            else if (ret instanceof Map) {
                return (Map) ret;
            }
        }
        return null;
    }

    /**
     * 获取登录用户的token
     * 
     * @return
     */
    public String getLoginToken() {
        // The token comes from a non-empty "pass_bduss" value in getLoginData, otherwise from the
        // listener's getLoginToken(). With no listener it is "". An empty map value counts as
        // missing.
        if (walletListener != null) {
            String token = null;
            Map map = getInstance().getLoginData();
            if (map != null) {
                token = (String) map.get("pass_bduss");
                // 先从登录数据中取，取得到则直接用
                if (!TextUtils.isEmpty(token)) {
                    return token;
                }
            }
            return walletListener.getLoginToken();
        }
        return "";
    }

    /**
     * 获取登录用户的类型
     * 
     * @return
     */
    public int getLoginType() {
        // The same order as getLoginToken, using the key "loginType". "2" parses to 2; a value
        // such as "x" fails Integer.parseInt, the error is swallowed, and the listener's
        // getLoginType() is used. With no listener the result is 0.
        if (walletListener != null) {
            String type = null;
            Map map = getInstance().getLoginData();
            if (map != null) {
                type = (String) map.get("loginType");
                // 先从登录数据中取，取得到则直接用
                if (!TextUtils.isEmpty(type)) {
                    try {
                        return Integer.parseInt(type);
                    } catch (Exception e) {
                        // 转不成就我自己请求；
                    }
                }
            }
            return walletListener.getLoginType();
        }
        return 0;
    }

    /**
     * 获取等待收钱的数量
     * 
     * @param context
     * @param queryListener
     */
    public void getWaitingRecvCount(Context context,
            UserInfoQueryListener queryListener) {
        // Calls AdvertiseDatabaseHelper.getInstance() directly and leaves walletImpl untouched; a
        // null context is a no-op.
        if (context != null) {
            syncLoginState(context);
            AdvertiseDatabaseHelper.getInstance().getWaitingRecvCount(context, queryListener);
            initStatistics(context);
        }
    }

    /**
     * 返回宿主可用的钱包功能组合id值（各功能id按位组合）
     * 
     * @param context
     */
    public long getWalletServiceList(Context context) {
        // 钱包给宿主设置的功能列表
        return 511;
    }

    /**
     * 跳转功能页面接口
     * 
     * @param context
     * @param id
     * @param sdkTag
     */
    public void gotoWalletService(Context context, String id, String sdkTag) {
        // The string id is parsed and passed to accessWalletService, so "32" becomes
        // SERVICE_ID_BALANCE. "abc" throws NumberFormatException, which is printed and dropped.
        // "-5" parses but is then ignored by the id >= 0 check.
        if (!TextUtils.isEmpty(id)) {
            try {
                long serviceId = Long.parseLong(id);
                accessWalletService(context, serviceId, sdkTag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Dropped when no listener is set.
     */
    public void handlerWalletError(int interfaceId) {
        if (walletListener != null) {
            walletListener.handlerWalletError(interfaceId);
        }
    }

    /**
     * 获取钱包的余额
     * 
     * @param context
     * @param callback
     */
    public void hasNewBalance(Context context,
            BaiduWalletPluginManagerProxy.IHasBalanceCallback callback) {
        if (walletImpl == null)
            walletImpl = AdvertiseDatabaseHelper.getInstance();
        syncLoginState(context);
        walletImpl.hasNewBalance(context, callback);
        initStatistics(context);
    }

    /**
     * 初始化sdk接口,第三方sdk 初始化相关逻辑
     * 
     * @param context
     * @param payInport
     * @param payStatusListener
     */
    public void init(Context context, Map payInport, InitCallBack payStatusListener) {
        // Needs no walletListener; BaiduPay is fetched lazily and reused by doPay.
        if (baiduPay == null) {
            baiduPay = BaiduPay.getInstance();
        }
        baiduPay.init(context, payInport, payStatusListener);
        initStatistics(context);
    }

    /**
     * 从插件管理器获取钱包监听器并注册登录态变化回调
     */
    public void initWallet() {
        // Takes the listener that the plugin proxy stored in its initWallet, which is null unless
        // that call passed its checks. PassNormalizeForwarder is registered so that later login
        // changes reach walletListener.
        walletListener = currentWalletListener();
        PassUtil.registerPassNormalize(new PassNormalizeForwarder(this));
    }

    /**
     * 钱包初始化
     * 
     * @param listener
     */
    public void initWallet(IWalletListener listener) {
        // Host-supplied variant; LoginChangeNormalizer forwards login changes the same way
        // PassNormalizeForwarder does.
        walletListener = listener;
        // 注册钱包正常化更改登录态
        PassUtil.registerPassNormalize(new LoginChangeNormalizer(this));
    }

    /**
     * 用户登录状态
     * 
     * @return
     */
    public boolean isLogin() {
        return walletListener != null ? walletListener.isLogin() : false;
    }

    /**
     * 触发宿主登录，登录结果通过loginListener回调；未设置钱包监听器时直接回调失败
     * 
     * @param loginListener
     */
    public void login(ILoginBackListener loginListener) {
        // Without a listener the callback fails synchronously with -1 and an empty message, so the
        // caller gets a result either way.
        if (walletListener != null) {
            walletListener.login(loginListener);
        } else {
            loginListener.onFail(-1, "");
        }
    }

    /**
     * 钱包O2O模块的码值解析
     * 
     * @param context
     * @param url
     *            O2O服务的条形码
     */
    public void parseO2OBarcode(Context context, String url) {
        // The barcode text is URL-encoded as UTF-8 and appended as the page query value; every
        // Java platform must support UTF-8, so the catch is not expected to run. An empty or null
        // url shows an error toast instead.
        if (!TextUtils.isEmpty(url)) {
            try {
                url = URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            syncLoginState(context);
            startPage(context, "http://m.baidu.com/lightapp/3345414?page=" + url);
        } else {
            GlobalUtils.toast(context,
                    ResUtils.getString(context, "bd_wallet_o2o_error"));
        }
        initStatistics(context);
    }

    /**
     * 开始进入银行卡检测
     * 
     * @param context
     */
    public void startBankDetection(Context context) {
        // Calls the helper directly, with no syncLoginState, no walletImpl caching and no
        // statistics, unlike doBankcardDetection.
        AdvertiseDatabaseHelper.getInstance().doBankcardDetection(context);
    }

    /**
     * 
     * 跳转的页面接口
     * 
     * @param context
     * @param gotoUrl
     */
    public void startPage(Context context, String gotoUrl) {
        // Page jumps are left to the host listener; without one, a load-failure toast is shown.
        if (walletListener != null) {
            walletListener.startPage(gotoUrl);
        } else {
            GlobalUtils.toast(context,
                    ResUtils.getString(context, "bd_wallet_load_fail"));
        }
    }

    /**
     * 启动钱包
     * 
     * @return 未设置钱包监听器时返回false
     */
    public boolean startWallet(Context context) {
        // Without a listener nothing runs and false is returned; otherwise the usual
        // sync-and-delegate steps run and true is returned.
        if (walletListener != null) {
            if (walletImpl == null) {
                walletImpl = AdvertiseDatabaseHelper.getInstance();
            }
            syncLoginState(context);
            BeanConstants.mHasHomePage = false;
            walletImpl.startWallet(context);
            initStatistics(context);
            return true;
        } else {
            return false;
        }
    }
}
