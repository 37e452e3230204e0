/*
 * Acts as a trampoline: it resolves the plugin component named in its launch intent and relaunches
 * that same intent against a proxy, WalletProxyActivity for a PluginFakeActivity or
 * WalletProxyIntentService for a PluginFakeIntentService. With load flag 2 it instantiates the
 * component class directly in onCreate. Otherwise it waits for onAttachedToWindow and asks
 * PluginManager for the plugin, registering itself as PluginLoadListener when the plugin is not
 * loaded yet. The load callbacks show or dismiss a dialog, then launch the target or finish. A
 * for-result launch keeps the activity alive to pass the proxy's result back.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.download.DownloadInfo;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.plugins.pluginfake.PluginComponent;
import com.baidu.wallet.core.plugins.pluginfake.PluginFakeActivity;
import com.baidu.wallet.core.plugins.pluginfake.PluginFakeIntentService;
import com.baidu.wallet.core.plugins.pluginproxy.WalletProxyActivity;
import com.baidu.wallet.core.plugins.pluginproxy.WalletProxyIntentService;
import com.baidu.wallet.core.utils.GlobalUtils;

public class WalletPluginActivity extends BaseActivity implements PluginLoadListener {

    public static final String INTENT_ACTIVITY_REQUEST_ID = "start activity request id ";

    private static final String TAG = WalletPluginActivity.class.getSimpleName();

    private String componentName;

    private String packageName;

    /**
     * -1 means no request id, and launchTarget then uses startActivity instead of
     * startActivityForResult.
     */
    private int requestId = -1;

    private PluginComponent pluginComponent;

    private Plugin plugin = null;

    /**
     * Dialog id passed to both GlobalUtils show and dismiss calls, so they address the same
     * dialog.
     */
    private final int titleBarFlag = 0;

    /**
     * 2 selects the synchronous path in onCreate; any other value defers loading to
     * onAttachedToWindow, so exactly one of the two paths runs.
     */
    private int loadFlag = 0;

    private boolean isForResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        componentName = getIntent().getStringExtra("com.baidu.paysdk.core.plugins.COMPONENT_NAME");

        packageName = getIntent().getStringExtra("com.baidu.paysdk.core.plugins.PACKAGE_NAME");

        loadFlag = getIntent().getIntExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", 0);

        requestId = getIntent().getIntExtra(INTENT_ACTIVITY_REQUEST_ID, -1);

        isForResult = getIntent().getBooleanExtra("com.baidu.paysdk.core.plugins.PLUGIN_IS_FOR_RESULT", false);
        
        // Called before super.onCreate because window features must be requested before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //don't use super title

        // Without a component name nothing is loaded and the activity closes right after creation.
        if (TextUtils.isEmpty(componentName)) {
            super.onCreate(savedInstanceState);
            finish();
        }
        else {
            super.onCreate(savedInstanceState);

            // 2表示同步加载组件
            if (loadFlag == 2)
                loadComponent();
        }
    }

    /**
     * 获取插件名称
     */
    public String getPluginName() {
        return packageName;
    }

    @Override
    public void onActivityResult(int requestCode_, int resultCode, Intent data) {
        // A result is forwarded only when its code matches requestId, but the activity finishes on
        // any result.
        if (requestCode_ == requestId)
            setResult(resultCode, data);
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadFlag != 2)
            loadPlugin();

    }

    @Override
    public void onDownloadFailure() {
        GlobalUtils.safeDismissDialog(this, titleBarFlag);
        finish();
    }

    @Override
    public void onDownloadOngoing(DownloadInfo downloadInfo) {

    }

    @Override
    public void onLoadFailure() {
        GlobalUtils.safeDismissDialog(this, titleBarFlag);
        finish();
    }

    @Override
    public void onLoadOngoing() {
        GlobalUtils.safeShowDialog(this, titleBarFlag, "");
    }

    @Override
    public void onLoadSuccess() {

        GlobalUtils.safeDismissDialog(this, titleBarFlag);
        // If the manager returns null here, launchTarget starts nothing; the activity still
        // finishes when not for result.
        pluginComponent = (PluginComponent) PluginManager.getInstance(getApplicationContext())
                .getComponentContext(packageName, componentName);
        launchTarget();
    }

    /**
     * component启动对应的代理Activity/IntentService
     */
    private void launchTarget() {

        // When not for result the activity finishes before launching; when for result it stays to
        // receive onActivityResult.
        if (!isForResult)
            finishWithoutAnim();

        // The incoming intent is reused with all its extras; only its target class is changed.
        Intent intent = getIntent();

        if (pluginComponent instanceof PluginFakeActivity) {

            intent.setClass(this, WalletProxyActivity.class);

            if (requestId != -1) {
                startActivityForResult(intent, requestId);
            }
            else {
                startActivity(intent);
            }
        }
        else if (pluginComponent instanceof PluginFakeIntentService) {

            intent.setClass(this, WalletProxyIntentService.class);

            startService(intent);
        }
    }

    /**
     * 同步加载组件并启动
     */
    private void loadComponent() {
        try {
            Class<?> clazz = null;

            // Class.forName uses this activity's own class loader rather than the plugin's
            // DexClassLoader, so this path finds only classes the host can already reach.
            clazz = Class.forName(packageName + "." + componentName);

            if (null != clazz) {
                Object object = clazz.newInstance();
                // An object that is not a PluginComponent launches nothing and does not finish the
                // activity.
                if (object instanceof PluginComponent) {
                    pluginComponent = (PluginComponent) object;
                    launchTarget();
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            finish();
        } catch (InstantiationException e) {
            e.printStackTrace();
            finish();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void loadPlugin() {
        plugin = PluginManager.getInstance(getApplicationContext()).getPlugin(packageName);
        // When the plugin is absent, the listener callbacks continue the flow. When it is present,
        // a null component leaves the activity open with nothing launched.
        if (plugin == null) {
            PluginManager.getInstance(getApplicationContext()).loadPlugin(packageName, this);
        }
        else {
            pluginComponent = (PluginComponent) PluginManager.getInstance(getApplicationContext())
                    .getComponentContext(packageName, componentName);
            if (null != pluginComponent) {
                launchTarget();
            }
        }
    }
}
