// Stands in for the pay SDK's init callback (com.baidu.android.pay.InitCallBack); no caller reads
// a member of it.
package com.baidu.android.pay;

public interface InitCallBack {
}
