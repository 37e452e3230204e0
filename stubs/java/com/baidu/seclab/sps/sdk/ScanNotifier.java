// Stands in for the security scan SDK's notifier (com.baidu.seclab.sps.sdk.ScanNotifier); no
// caller reads a member of it.
package com.baidu.seclab.sps.sdk;

public interface ScanNotifier {
}
