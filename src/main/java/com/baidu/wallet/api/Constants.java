package com.baidu.wallet.api;

/**
 * Values shared between the host and the wallet plugin.
 */
public class Constants {
    /**
     * Action of the plugin's temporary activity, sent as its ordinal in the "interface_id" extra.
     * New actions go at the end so the ordinals the plugin knows stay the same.
     */
    public enum InterfaceId {
        accessMyBankInfo,
        accessSecurityCenter,
        accessTransRecords,
        accessWalletBalance,
        accessWalletService,
        doPay,
        doWalletPhoneCharge,
        doWalletSuperTransfer,
        startWallet,
        doBankcardDetection
    }
}
