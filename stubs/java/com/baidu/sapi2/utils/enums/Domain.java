// Stand-in for the passport sign-in SDK (com.baidu.sapi2), which no Maven registry serves.
// The passport environment the app picks in UrlBuilder.getEnvDomain(). No server is reached, so it is only kept.
package com.baidu.sapi2.utils.enums;

public enum Domain {
    DOMAIN_ONLINE,
    DOMAIN_RD,
    DOMAIN_QA
}
