// Stands in for the wallet SDK's keep-marker (com.baidu.wallet.core.NoProguard).
package com.baidu.wallet.core;

public interface NoProguard {
}
