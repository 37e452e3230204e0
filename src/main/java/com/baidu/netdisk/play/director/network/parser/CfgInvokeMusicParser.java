package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.play.director.network.model.CfgInvokeMusicResponse;

/**
 * Parses the cfginvoke reply carrying the music list config. The caller checks the content and stores it.
 */
public class CfgInvokeMusicParser extends PlayResponseParser<CfgInvokeMusicResponse> {

    public CfgInvokeMusicParser() {
        super(CfgInvokeMusicResponse.class);
    }
}
