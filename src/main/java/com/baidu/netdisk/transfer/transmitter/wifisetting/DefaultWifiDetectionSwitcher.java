package com.baidu.netdisk.transfer.transmitter.wifisetting;

/**
 * No Wi-Fi check: the transfer runs on any network (previews, which the user waits for).
 */
public class DefaultWifiDetectionSwitcher implements IWiFiDetectionSwitcher {

    @Override
    public boolean isEnabled() {
        return false;
    }
}
