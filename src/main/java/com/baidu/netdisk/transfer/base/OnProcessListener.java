/*
 * Declares a member-less interface; implementing classes need no methods for it.
 */
package com.baidu.netdisk.transfer.base;

public interface OnProcessListener {
}
