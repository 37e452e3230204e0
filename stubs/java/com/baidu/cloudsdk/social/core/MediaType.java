// Stand-in for the Baidu Cloud SDK social share (com.baidu.cloudsdk), which no Maven registry serves.
package com.baidu.cloudsdk.social.core;

/**
 * Share platforms. toString gives the name the app stores and passes to SocialShare.
 */
public enum MediaType {
    SINAWEIBO("sinaweibo"),
    QZONE("qzone"),
    QQFRIEND("qqfriend"),
    WEIXIN_FRIEND("weixin_friend"),
    WEIXIN_TIMELINE("weixin_timeline"),
    RENREN("renren"),
    COPYLINK("copylink");

    private final String name;

    MediaType(String name) {
        this.name = name;
    }

    /**
     * The platform with the given name, or null for an unknown one.
     */
    public static MediaType fromString(String name) {
        for (MediaType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
