package com.baidu.netdisk.play.io.model;

/**
 * Holds only the unicom section, which stays null when the reply omits it.
 */
public class CfgConfigOperator {
    /**
     *运营商信息
     */
    public CfgConfigOperatorUnicom unicom;

}
