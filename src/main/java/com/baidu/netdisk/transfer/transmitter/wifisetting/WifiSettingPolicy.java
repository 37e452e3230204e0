package com.baidu.netdisk.transfer.transmitter.wifisetting;

import com.baidu.netdisk.base.utils.NetworkUtils;

/**
 * Follows the user's "Wi-Fi only" setting, read anew at each check so a change applies to
 * running transfers.
 */
public class WifiSettingPolicy implements IWiFiDetectionSwitcher {

    @Override
    public boolean isEnabled() {
        return NetworkUtils.isWifiOnly();
    }
}
