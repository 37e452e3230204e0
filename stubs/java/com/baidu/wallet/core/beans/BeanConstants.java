// Stands in for the wallet SDK's shared constants (com.baidu.wallet.core.beans.BeanConstants).
package com.baidu.wallet.core.beans;

public final class BeanConstants {
    public static final String VERSION_NAME = "1.0.0";

    /** Whether a loaded plug-in goes through the security scan first; the scan SDK is not here. */
    public static boolean isPluginSecurity = false;

    /** Whether the wallet home page is on the back stack of a page opened from the host. */
    public static boolean mHasHomePage = false;

    /** Error code of an answer that could not be had (no network, bad reply, service missing). */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private BeanConstants() {
    }
}
