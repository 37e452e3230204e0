// Stand-in for the Baidu Cloud SDK social share (com.baidu.cloudsdk), which no Maven registry serves.
package com.baidu.cloudsdk.social.share;

import android.net.Uri;

public class ShareContent {

    private final String title;
    private final String linkUrl;

    /**
     * Only the title and the link are kept: copying the link is all the stand-in can share.
     *
     * @param id       the caller's id for this share, may be empty
     * @param title    title of the share
     * @param content  text of the share
     * @param linkUrl  link the share points to
     * @param imageUri picture shown with it
     */
    public ShareContent(String id, String title, String content, String linkUrl, Uri imageUri) {
        this.title = title;
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
