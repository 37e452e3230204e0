/*
 * Response whose cfg holds a TipsVersion. toString gives, for example, GetVipTipsVersion
 * [cfg=TipsVersion [vip=3]], or GetVipTipsVersion [] when cfg is null.
 */
package com.baidu.netdisk.play.io.model;

import com.baidu.netdisk.kernel.net.BaseResponse;
import com.baidu.netdisk.kernel.util.NoProguard;

/**
 * @className：GetVipTipsVersion
 */
public class GetVipTipsVersion extends BaseResponse implements NoProguard {

    public TipsVersion cfg;

    @Override
    public String toString() {
        return new StringBuilder().append("GetVipTipsVersion [")
                .append((cfg != null) ? "cfg=" + cfg : "").append("]")
                .toString();
    }
}
