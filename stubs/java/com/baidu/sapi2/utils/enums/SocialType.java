// Stand-in for the passport sign-in SDK (com.baidu.sapi2), which no Maven registry serves.
// Third-party accounts a user can sign in with. The int type travels as Message.what from the
// login page to the app's social login handler, which turns it back with getSocialType(int).
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    UNKNOWN(0, ""),
    SINA_WEIBO(1, "Sina Weibo"),
    QQ(2, "QQ"),
    RENREN(3, "Renren");

    private final int type;
    private final String name;

    SocialType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Unknown codes give UNKNOWN.
     */
    public static SocialType getSocialType(int type) {
        for (SocialType socialType : values()) {
            if (socialType.type == type) {
                return socialType;
            }
        }
        return UNKNOWN;
    }
}
