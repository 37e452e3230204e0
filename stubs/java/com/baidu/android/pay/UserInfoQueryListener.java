// Stands in for the pay SDK's user-info query listener (com.baidu.android.pay.UserInfoQueryListener);
// no caller reads a member of it.
package com.baidu.android.pay;

public interface UserInfoQueryListener {
}
