package com.baidu.netdisk.base.service.constant;

/**
 * Result codes a service sends through the ResultReceiver of a request.
 */
public interface BaseStatus {

    /**
     * The request succeeded; the payload, if any, is under BaseExtras.RESULT.
     */
    int SUCCESS = 1;

    /**
     * The request failed: BaseExtras.ERROR_NETWORK or BaseExtras.ERROR tells why.
     */
    int FAILED = 2;

    /**
     * The request is under way or was not carried out this time (progress, a task id, busy).
     */
    int RUNNING = 3;
}
