// Stands in for the wallet SDK's device helper (com.baidu.wallet.core.utils.PhoneUtils).
package com.baidu.wallet.core.utils;

import android.os.Build;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    /**
     * The device's preferred ABI, as named under lib/ in an APK.
     */
    public static CPUInfo getSystemCPUInfo() {
        String[] abis = Build.SUPPORTED_ABIS;
        String abi = abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
        return new CPUInfo(abi == null ? "armeabi" : abi);
    }

    public static class CPUInfo {
        private final String cpuPath;

        CPUInfo(String cpuPath) {
            this.cpuPath = cpuPath;
        }

        public String getCpuPath() {
            return cpuPath;
        }
    }
}
