/*
 * Declares an empty listener type in the network package, with no methods.
 */
package com.baidu.netdisk.kernel.device.network;

public interface NetWorkVerifierListener {
}
