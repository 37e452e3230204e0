package com.baidu.netdisk.kernel.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of the server replies that Gson fills: every reply carries errno, which is 0 on success.
 */
public class BaseNetworkTask implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Server error code; stays 0 when the reply has no errno key.
     */
    @SerializedName("errno")
    public int errno;
}
