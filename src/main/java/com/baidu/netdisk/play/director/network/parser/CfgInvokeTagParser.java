package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.play.director.network.model.CfgInvokeTagResponse;

/**
 * Parses the cfginvoke reply carrying the tag list config. The caller checks the content and stores it.
 */
public class CfgInvokeTagParser extends PlayResponseParser<CfgInvokeTagResponse> {

    public CfgInvokeTagParser() {
        super(CfgInvokeTagResponse.class);
    }
}
