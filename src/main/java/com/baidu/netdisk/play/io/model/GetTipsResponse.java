/*
 * Tips response whose cfg holds a VipCfg; GetTipsParser requires cfg.tipsCfg to be present.
 */
package com.baidu.netdisk.play.io.model;

import com.baidu.netdisk.kernel.net.BaseResponse;
import com.baidu.netdisk.kernel.util.NoProguard;

/**
 * 文件注释：请求 tips 结果返回类
 * 
 * 
 */
public class GetTipsResponse extends BaseResponse implements NoProguard {

    public VipCfg cfg;

    @Override
    public String toString() {
        // When cfg is null, the text null is appended with no separator, so the output starts like
        // GetTipsResponse [nullerrno=0, toString()=...
        return new StringBuilder().append("GetTipsResponse [")
                .append((cfg != null) ? "cfg=" + cfg + ", " : "null")
                .append("errno=").append(errno).append(", ")
                .append((super.toString() != null) ? "toString()=" + super.toString() + ", "
                    : "null")
                .append((getClass() != null) ? "getClass()=" + getClass() + ", "
                    : "null").append("hashCode()=").append(hashCode())
                .append("]").toString();
    }

}
