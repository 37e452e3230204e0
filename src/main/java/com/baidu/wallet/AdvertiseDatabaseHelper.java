/*
 * Routes the host's requests for wallet pages and wallet queries to the plugin. Page requests are
 * wrapped as PageAction objects and pass through openPage, which opens them at once when an
 * account is logged in, or parks one in pendingPage until onLoginSuccess. Some page actions build
 * a temp-activity intent here; others go through the proxy, on which this class registers itself
 * as the BaiduWalletPluginListener. Queries take a separate path, withPlugin, which loads the
 * plugin, makes a new plugin instance and hands it to a PluginCall.
 */
package com.baidu.wallet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pay.UserInfoQueryListener;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.BaiduWalletPluginInterface;
import com.baidu.wallet.api.BaiduWalletPluginListener;
import com.baidu.wallet.api.BaiduWalletPluginManagerProxy;
import com.baidu.wallet.api.Constants;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.download.DownloadInfo;
import com.baidu.wallet.core.plugins.pluginmanager.PluginEntry;
import com.baidu.wallet.core.plugins.pluginmanager.PluginLoadListener;
import com.baidu.wallet.core.plugins.pluginmanager.PluginManager;
import com.baidu.wallet.core.plugins.pluginmanager.WalletPluginActivity;

/**
 * The wallet on the host side, behind BaiduWallet's entry points (BaiduWallet holds it as
 * walletImpl). Pages need a logged-in account: without one the host is asked to log in through
 * WalletLoginListener, and the page opens on onLoginSuccess. Pages open through
 * BaiduWalletPluginManagerProxy, whose temp-activity intents this class starts through
 * WalletPluginActivity, which loads the wallet plugin first. Queries load the plugin and ask its
 * BaiduWalletPluginInterface; without a plugin their listener is never called.
 */
public class AdvertiseDatabaseHelper implements BaiduWalletPluginListener {
    /**
     * Extra keys put on the intent that starts WalletPluginActivity: the plugin package, and the
     * component name relative to it.
     */
    private static final String EXTRA_PACKAGE_NAME = "com.baidu.paysdk.core.plugins.PACKAGE_NAME";
    private static final String EXTRA_COMPONENT_NAME = "com.baidu.paysdk.core.plugins.COMPONENT_NAME";
    /**
     * Class of the plugin's temp activity. It is set on every intent the private overload builds,
     * and it is the fallback when an intent has no component.
     */
    private static final String TEMP_ACTIVITY = "com.baidu.wallet.plugin.BaiduWalletPluginTempActivity";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AdvertiseDatabaseHelper instance;

    /** The page asked for before a login; opened once the login succeeds. */
    private PageAction pendingPage;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private AdvertiseDatabaseHelper() {
    }

    /**
     * Synchronized so two threads calling for the first time still make only one instance.
     */
    public static synchronized AdvertiseDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new AdvertiseDatabaseHelper();
        }
        return instance;
    }

    /**
     * The proxy can be released and made anew, so the listener is set on the current one at each
     * use.
     */
    private BaiduWalletPluginManagerProxy proxy() {
        BaiduWalletPluginManagerProxy proxy = BaiduWalletPluginManagerProxy.getInstance();
        // A listener that is already set, including one other than this, is left in place.
        if (proxy.getBaiduWalletPluginListener() == null) {
            proxy.setBaiduWalletPluginListener(this);
        }
        return proxy;
    }

    private void openPage(Context context, PageAction page) {
        // With a null context the request is dropped, and any page already pending stays as it
        // was.
        if (context == null) {
            return;
        }
        if (AccountManager.getInstance(context).isLogin()) {
            page.open(context);
        } else {
            // Only one page can wait. A second request made before the login ends replaces the
            // first, and each request starts its own login.
            pendingPage = page;
            BaiduWallet.getInstance().login(new WalletLoginListener(this, context));
        }
    }

    void onLoginSuccess(Context context) {
        // The field is cleared before the page opens, so a repeated success call cannot open it
        // twice, and a call with nothing pending does nothing.
        PageAction page = pendingPage;
        pendingPage = null;
        if (page != null) {
            page.open(context);
        }
    }

    /**
     * Starts the plugin's temp activity of this intent through WalletPluginActivity, which names
     * the component relative to the plugin package.
     */
    @Override
    public void startTempActivity(Context context, Intent intent) {
        String packageName = BaiduWalletPluginManagerProxy.BAIDU_WALLET_PACKAGE_NAME;
        ComponentName target = intent.getComponent();
        // The component's class name must start with packageName and one separator character. For
        // example, with a package "a.b" and the class "a.b.X", the extra is "X".
        String className = target != null ? target.getClassName() : TEMP_ACTIVITY;
        // Copying the intent keeps the caller's extras, such as interface_id, on the intent that
        // is actually started.
        Intent start = new Intent(intent);
        start.setClass(context, WalletPluginActivity.class);
        start.putExtra(EXTRA_PACKAGE_NAME, packageName);
        start.putExtra(EXTRA_COMPONENT_NAME, className.substring(packageName.length() + 1));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(start);
    }

    private void startTempActivity(Context context, Constants.InterfaceId interfaceId) {
        Intent intent = new Intent();
        // Only the ordinal is sent, so the order of Constants.InterfaceId decides which action the
        // plugin runs.
        intent.putExtra("interface_id", interfaceId.ordinal());
        intent.setComponent(new ComponentName(BaiduWalletPluginManagerProxy.BAIDU_WALLET_PACKAGE_NAME,
                TEMP_ACTIVITY));
        startTempActivity(context, intent);
    }

    public void startWallet(Context context) {
        openPage(context, new PageAction() {
            @Override
            public void open(Context context) {
                startTempActivity(context, Constants.InterfaceId.startWallet);
            }
        });
    }

    public void doBankcardDetection(Context context) {
        openPage(context, new PageAction() {
            @Override
            public void open(Context context) {
                startTempActivity(context, Constants.InterfaceId.doBankcardDetection);
            }
        });
    }

    public void accessWalletCoupon(Context context) {
        // Coupons are opened as one more wallet service, with an empty sdk tag.
        accessWalletService(context, BaiduWallet.SERVICE_ID_COUPON, "");
    }

    public void accessWalletService(Context context, final long id, final String sdkTag) {
        openPage(context, new PageAction() {
            @Override
            public void open(Context context) {
                // proxy() is resolved when the page opens, not when it is requested, so a page
                // opened after login uses the proxy that is current at that moment.
                proxy().accessWalletService(context, id, sdkTag);
            }
        });
    }

    public void checkMyBankInfo(Context context) {
        openPage(context, new PageAction() {
            @Override
            public void open(Context context) {
                proxy().accessMyBankInfo(context);
            }
        });
    }

    public void checkSecurityCenter(Context context) {
        openPage(context, new PageAction() {
            @Override
            public void open(Context context) {
                proxy().accessSecurityCenter(context);
            }
        });
    }

    public void doWalletPhoneCharge(Context context) {
        openPage(context, new PageAction() {
            @Override
            public void open(Context context) {
                proxy().doWalletPhoneCharge(context);
            }
        });
    }

    public void doWalletSuperTransfer(Context context) {
        openPage(context, new PageAction() {
            @Override
            public void open(Context context) {
                proxy().doWalletSuperTransfer(context);
            }
        });
    }

    /**
     * Queries do not check the login; the plugin is loaded whatever the account state.
     */
    public void getBindCardAmount(final Context context, final UserInfoQueryListener queryListener) {
        withPlugin(context, new PluginCall() {
            @Override
            public void call(BaiduWalletPluginInterface plugin) {
                proxy().getBindCardAmount(context, queryListener, plugin);
            }
        });
    }

    public void getWaitingRecvCount(final Context context, final UserInfoQueryListener queryListener) {
        withPlugin(context, new PluginCall() {
            @Override
            public void call(BaiduWalletPluginInterface plugin) {
                proxy().getWaitingRecvCount(context, queryListener, plugin);
            }
        });
    }

    public void hasNewBalance(final Context context,
            final BaiduWalletPluginManagerProxy.IHasBalanceCallback callback) {
        withPlugin(context, new PluginCall() {
            @Override
            public void call(BaiduWalletPluginInterface plugin) {
                proxy().hasNewBalance(context, callback, plugin);
            }
        });
    }

    /**
     * Loads the wallet plugin if needed and makes its BaiduWalletPluginInterface for the call. A
     * plugin that is missing, fails to load or lacks that class ends the call unanswered.
     */
    private void withPlugin(final Context context, final PluginCall call) {
        // With a null context the query ends at once and its listener is never called.
        if (context == null) {
            return;
        }
        final String packageName = BaiduWalletPluginManagerProxy.BAIDU_WALLET_PACKAGE_NAME;
        // The application context is used, so the manager does not hold on to the caller's
        // activity.
        final PluginManager manager = PluginManager.getInstance(context.getApplicationContext());
        // The result comes only through this listener. The download and load failure callbacks do
        // nothing, so a failure leaves the caller's listener unanswered.
        manager.loadPlugin(packageName, new PluginLoadListener() {
            @Override
            public void onDownloadOngoing(DownloadInfo downloadInfo) {
            }

            @Override
            public void onLoadOngoing() {
            }

            @Override
            public void onLoadFailure() {
            }

            @Override
            public void onDownloadFailure() {
            }

            @Override
            public void onLoadSuccess() {
                PluginEntry entry = manager.getPluginEntry(packageName);
                if (entry == null || entry.getClassLoader() == null) {
                    return;
                }
                try {
                    // Each call makes a new plugin object through its no-argument constructor,
                    // loaded by the plugin's own class loader.
                    Object plugin = entry.getClassLoader()
                            .loadClass(BaiduWalletPluginManagerProxy.PLUGIN_CLASS_NAME).newInstance();
                    // The check passes only when the plugin's class loader resolves
                    // BaiduWalletPluginInterface to the same class the host uses. Any other object
                    // is dropped silently.
                    if (plugin instanceof BaiduWalletPluginInterface) {
                        call.call((BaiduWalletPluginInterface) plugin);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Work that opens one page with the context it is given, run either at once or after a login.
     */
    private interface PageAction {
        void open(Context context);
    }

    /**
     * Body of a query, run with a newly made plugin instance.
     */
    private interface PluginCall {
        void call(BaiduWalletPluginInterface plugin);
    }
}
