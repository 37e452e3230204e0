/*
 * Subclass of BaseNetworkTask that adds no members of its own.
 */
package com.baidu.netdisk.kernel.net;

public class DefaultNetworkTask extends BaseNetworkTask {

}
