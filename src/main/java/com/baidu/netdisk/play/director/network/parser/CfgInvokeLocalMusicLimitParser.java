package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.play.director.network.model.CfgInvokeLocalMusicLimitResponse;

/**
 * Parses the cfginvoke reply carrying the local music limits config. The caller checks the content and stores it.
 */
public class CfgInvokeLocalMusicLimitParser extends PlayResponseParser<CfgInvokeLocalMusicLimitResponse> {

    public CfgInvokeLocalMusicLimitParser() {
        super(CfgInvokeLocalMusicLimitResponse.class);
    }
}
