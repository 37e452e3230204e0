package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.play.director.network.model.CfgInvokeThemeResponse;

/**
 * Parses the cfginvoke reply carrying the theme list config. The caller checks the content and stores it.
 */
public class CfgInvokeThemeParser extends PlayResponseParser<CfgInvokeThemeResponse> {

    public CfgInvokeThemeParser() {
        super(CfgInvokeThemeResponse.class);
    }
}
