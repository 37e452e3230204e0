/*
 * Response shape carrying a CfgConfig object in cfg on top of BaseResponse's own fields.
 */
package com.baidu.netdisk.play.io.model;

import com.baidu.netdisk.kernel.net.BaseResponse;

public class CfgConfigResponse extends BaseResponse {

    private static final String TAG = "CfgConfigResponse";

    public CfgConfig cfg;
}
