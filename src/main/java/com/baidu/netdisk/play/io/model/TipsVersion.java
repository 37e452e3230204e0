/*
 * Holds the vip tips version number; toString prints it as, for example, TipsVersion [vip=2].
 */
package com.baidu.netdisk.play.io.model;

import com.baidu.netdisk.kernel.util.NoProguard;

/**
 * 文件注释：tips 文案版本
 * 
 * 
 */
public class TipsVersion implements NoProguard {

    public int vip;

    @Override
    public String toString() {
        return new StringBuilder().append("TipsVersion [")
                .append("vip=").append(vip)
                .append("]").toString();
    }
}
