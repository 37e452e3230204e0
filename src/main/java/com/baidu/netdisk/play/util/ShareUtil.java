package com.baidu.netdisk.play.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.oauth.SocialOAuth;
import com.baidu.netdisk.play.R;

/**
 * Binding of the share accounts (Weibo, Renren...) through the social SDK, and the text of a
 * shared video. mediaType is a MediaType's name.
 */
public class ShareUtil {

    /**
     * Whether an account of the platform is bound, with a token still valid.
     */
    public static boolean isBound(Context context, String mediaType) {
        return new SocialOAuth(context).isAccessTokenValid(mediaType);
    }

    /**
     * Starts signing in to the platform; the listener is told the outcome on the main thread.
     */
    public static void bindSocial(Context context, String mediaType, IBaiduListener listener) {
        new SocialOAuth(context).authorize(mediaType, listener);
    }

    /**
     * Drops the platform's account. Returns false when none was bound.
     */
    public static boolean unbindSocial(Context context, String mediaType) {
        return new SocialOAuth(context).cleanAccessToken(mediaType);
    }

    /**
     * The title (index 0) and text (index 1) of a shared video. The text tells whether the user
     * made the video, and starts with the video's category as a topic when there is one.
     */
    public static String[] getShareContent(Context context, boolean isOwnVideo, String category, String title) {
        String videoTitle = title == null ? "" : title;
        String content = context.getString(isOwnVideo ? R.string.share_content_own_video
                : R.string.share_content_other_video, videoTitle);
        if (!TextUtils.isEmpty(category)) {
            content = context.getString(R.string.share_content_topic, category) + content;
        }
        String shareTitle = TextUtils.isEmpty(videoTitle) ? context.getString(R.string.app_name) : videoTitle;
        return new String[] { shareTitle, content };
    }
}
