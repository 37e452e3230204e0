/*
 * Builds the request that reports installed plugin versions to the plugin host. setPlugins
 * receives the JSON from buildPluginVersionsJson, and generateRequestParam sends it as "plugins"
 * together with a "cpuinfo" value. execBean asks the BaseBean machinery to parse the reply as
 * PluginQueryResponse.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import android.content.Context;

import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 查询插件是否有更新
 *
 */
class PluginQueryBean extends BaseBean {

    private String plugins = "";

    PluginQueryBean(Context context) {
        super(context);
    }

    public void setPlugins(String plugins) {
        this.plugins = plugins;
    }

    @Override
    public void execBean() {
        super.execBean(PluginQueryResponse.class);
    }

    @Override
    public List generateRequestParam() {
        List list = new ArrayList();
        // Sends an empty string when the CPU info is unavailable.
        list.add(new BasicNameValuePair("cpuinfo", PhoneUtils.getSystemCPUInfo() != null ? PhoneUtils
                .getSystemCPUInfo().getCpuPath() : ""));
        list.add(new BasicNameValuePair("plugins", plugins));
        return list;
    }

    @Override
    public int getBeanId() {
        return 0;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletPluginHost();
    }
}
