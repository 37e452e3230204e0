/*
 * Implements ScanNotifier, the listener type that scanPlugin hands to SafePay.startScan, and holds
 * a WalletPluginService.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import com.baidu.seclab.sps.sdk.ScanNotifier;

class ServiceScanNotifier implements ScanNotifier {

    final WalletPluginService service;

    ServiceScanNotifier(WalletPluginService service) {
        this.service = service;
    }

}
