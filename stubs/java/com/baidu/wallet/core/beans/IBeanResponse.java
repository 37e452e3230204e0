// Stands in for the wallet SDK's answer type (com.baidu.wallet.core.beans.IBeanResponse).
package com.baidu.wallet.core.beans;

public interface IBeanResponse {
}
