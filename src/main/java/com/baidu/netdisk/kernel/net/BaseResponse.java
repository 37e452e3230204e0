package com.baidu.netdisk.kernel.net;

/**
 * The same errno envelope as BaseNetworkTask, under the name the play module's replies use.
 */
public class BaseResponse extends BaseNetworkTask {

    private static final long serialVersionUID = 1L;
}
