package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.play.director.network.model.CfgInvokeWeiboShareResponse;

/**
 * Parses the cfginvoke reply carrying the Weibo share text config. The caller checks the content and stores it.
 */
public class CfgInvokeWeiboShareContentParser extends PlayResponseParser<CfgInvokeWeiboShareResponse> {

    public CfgInvokeWeiboShareContentParser() {
        super(CfgInvokeWeiboShareResponse.class);
    }
}
