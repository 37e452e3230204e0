// Stand-in for the passport sign-in SDK (com.baidu.sapi2), which no Maven registry serves.
// A signed-in session, made by SapiWebView from what was entered on its login page.
package com.baidu.sapi2;

public class SapiAccount {

    public String uid;
    public String displayname;
    public String bduss;
    public String ptoken;
    public String stoken;

    @Override
    public String toString() {
        // Tokens are left out so a logged session does not leak them.
        return "SapiAccount [uid=" + uid + ", displayname=" + displayname + "]";
    }
}
