package com.baidu.netdisk.share.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;

/**
 * The reply to setting up a share: the link to the shared files and the premis flag (whether the
 * share is private and needs its password).
 */
public class ShareResponse extends BaseNetworkTask {

    public String link;

    public boolean premis;

    @Override
    public String toString() {
        return "{'errno':" + errno + ", 'link':" + link + ", 'premis':" + premis + "}";
    }
}
