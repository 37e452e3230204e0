// Stands in for the security scan SDK's scanner (com.baidu.seclab.sps.sdk.SafePay). It keeps the
// files it is asked to protect; the scan engine ships only inside the SDK, so startScan runs none
// and the notifier hears nothing.
package com.baidu.seclab.sps.sdk;

import java.util.ArrayList;
import java.util.List;

public class SafePay {
    private int safeType;

    private final List<String> protectedFiles = new ArrayList<String>();

    private final List<String> protectedDexFiles = new ArrayList<String>();

    public void setSafeType(int safeType) {
        this.safeType = safeType;
    }

    public void clearProtectedFiles() {
        protectedFiles.clear();
    }

    public void addProtectedFiles(List files) {
        for (Object file : files) {
            protectedFiles.add(String.valueOf(file));
        }
    }

    public void clearProtectedDexFiles() {
        protectedDexFiles.clear();
    }

    public void addProtectedDexFiles(List files) {
        for (Object file : files) {
            protectedDexFiles.add(String.valueOf(file));
        }
    }

    public void startScan(ScanNotifier notifier, int mode) {
    }
}
