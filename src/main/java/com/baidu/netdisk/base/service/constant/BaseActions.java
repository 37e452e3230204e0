package com.baidu.netdisk.base.service.constant;

/**
 * Actions the service host handles itself, outside any scheduler.
 */
public interface BaseActions {

    /**
     * Pauses the transfers of the service host.
     */
    String RESTART_SCHEDULERS = "com.baidu.netdisk.ACTION_RESTART_SCHEDULERS";

    /**
     * Re-creates the transfer task managers for the current account.
     */
    String INITIAL_SCHEDULERS = "com.baidu.netdisk.ACTION_INITIAL_SCHEDULERS";
}
