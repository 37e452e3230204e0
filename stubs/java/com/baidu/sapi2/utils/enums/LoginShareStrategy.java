// Stand-in for the passport sign-in SDK (com.baidu.sapi2), which no Maven registry serves.
// How a sign-in is shared with other apps on the device. The stand-in shares with none.
package com.baidu.sapi2.utils.enums;

public enum LoginShareStrategy {
    DISABLED
}
