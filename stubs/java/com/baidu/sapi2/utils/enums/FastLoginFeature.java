// Stand-in for the passport sign-in SDK (com.baidu.sapi2), which no Maven registry serves.
// Third-party sign-ins offered on the login page; each opens the social login page of its type.
package com.baidu.sapi2.utils.enums;

public enum FastLoginFeature {
    SINA_WEIBO_WEBVIEW(SocialType.SINA_WEIBO),
    TX_QQ_WEBVIEW(SocialType.QQ),
    RENREN_WEBVIEW(SocialType.RENREN);

    private final SocialType socialType;

    FastLoginFeature(SocialType socialType) {
        this.socialType = socialType;
    }

    public SocialType getSocialType() {
        return socialType;
    }
}
