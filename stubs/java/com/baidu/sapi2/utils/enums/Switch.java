// Stand-in for the passport sign-in SDK (com.baidu.sapi2), which no Maven registry serves.
package com.baidu.sapi2.utils.enums;

public enum Switch {
    ON,
    OFF
}
