// Stand-in for the Baidu Cloud SDK social share (com.baidu.cloudsdk), which no Maven registry serves.
// The share listener, named as the app extends it: it also learns which platform a share goes to.
package com.baidu.cloudsdk;

import com.baidu.cloudsdk.social.core.MediaType;

public abstract class d implements IBaiduListener {

    private MediaType mediaType;

    /**
     * The platform of the share this listener reports on; null before one is chosen.
     */
    public MediaType c() {
        return mediaType;
    }

    /**
     * Set by SocialShare once the platform is known, before any other call.
     */
    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * A sign-in to the platform happened during the share (isLogin true) or failed. The stand-in
     * signs in nowhere, so it never calls this.
     */
    public void a(MediaType mediaType, boolean isLogin) {
    }

    /**
     * The user picked the platform; the share to it starts next.
     */
    public void b(MediaType mediaType) {
    }
}
