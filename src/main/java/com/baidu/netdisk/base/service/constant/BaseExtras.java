package com.baidu.netdisk.base.service.constant;

/**
 * Intent and result keys shared by every service built on BaseService.
 */
public interface BaseExtras {

    /**
     * The account (bduss) a request is made for.
     */
    String BDUSS = "com.baidu.netdisk.extra.BDUSS";

    /**
     * The ResultReceiver that gets the answer of a request.
     */
    String RESULT_RECEIVER = "com.baidu.netdisk.extra.RESULT_RECEIVER";

    /**
     * Which scheduler of NetdiskPlayService handles the intent, one of ServiceTypes.
     */
    String SERVICE_TYPE = "com.baidu.netdisk.EXTRA_SERVICE_TYPE";

    /**
     * Queue chosen by the caller: 0 first, 1 second, 2 third, 3 fourth.
     */
    String SERVICE_PRIORITY = "com.baidu.netdisk.EXTRA_SERVICE_PRIORITY";

    /**
     * The payload of a result.
     */
    String RESULT = "com.baidu.netdisk.RESULT";

    /**
     * The server error code of a failed request.
     */
    String ERROR = "com.baidu.netdisk.ERROR";

    /**
     * Present when a request failed for want of a network.
     */
    String ERROR_NETWORK = "com.baidu.netdisk.ERROR_NETWORK";
}
