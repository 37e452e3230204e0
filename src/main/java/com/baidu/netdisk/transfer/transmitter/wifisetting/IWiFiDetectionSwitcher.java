package com.baidu.netdisk.transfer.transmitter.wifisetting;

/**
 * Tells a transmitter whether it must hold back while there is no Wi-Fi.
 */
public interface IWiFiDetectionSwitcher {

    /**
     * @return true when the transfer may run on Wi-Fi only
     */
    boolean isEnabled();
}
