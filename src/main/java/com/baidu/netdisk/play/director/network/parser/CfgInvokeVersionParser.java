package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.play.director.network.model.CfgInvokeVersionResponse;

/**
 * Parses the cfginvoke reply carrying the config versions the server holds. The caller checks the content and stores it.
 */
public class CfgInvokeVersionParser extends PlayResponseParser<CfgInvokeVersionResponse> {

    public CfgInvokeVersionParser() {
        super(CfgInvokeVersionResponse.class);
    }
}
