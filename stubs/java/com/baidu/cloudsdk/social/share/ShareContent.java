// Stand-in for the Baidu Cloud SDK social share (com.baidu.cloudsdk), which no Maven registry serves.
package com.baidu.cloudsdk.social.share;

import android.net.Uri;

public class ShareContent {

    private final String id;
    private final String title;
    private final String content;
    private final String linkUrl;
    private final Uri imageUri;

    /**
     * @param id       the caller's id for this share, may be empty
     * @param title    title of the share
     * @param content  text of the share
     * @param linkUrl  link the share points to
     * @param imageUri picture shown with it
     */
    public ShareContent(String id, String title, String content, String linkUrl, Uri imageUri) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.linkUrl = linkUrl;
        this.imageUri = imageUri;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
