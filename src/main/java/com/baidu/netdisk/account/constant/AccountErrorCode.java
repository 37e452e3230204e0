package com.baidu.netdisk.account.constant;

/**
 * Error codes the server returns for account problems. Response parsers implement this interface
 * to read the codes by name.
 */
public interface AccountErrorCode {

    /**
     * The BDUSS sent with the request is no longer valid, so the user must log in again.
     */
    int BDUSS_INVALID = -6;
}
