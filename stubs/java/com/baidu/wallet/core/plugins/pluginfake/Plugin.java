// Stands in for the wallet SDK's plug-in entry type (com.baidu.wallet.core.plugins.pluginfake.Plugin):
// a plug-in's <package>.WalletPlugin class is one.
package com.baidu.wallet.core.plugins.pluginfake;

public interface Plugin {
}
