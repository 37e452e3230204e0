/*
 * Captures the type String[] for Gson by subclassing TypeToken, and also keeps the given tags
 * view.
 */
package com.baidu.netdisk.play.director.ui.widget;

import com.google.gson.reflect.TypeToken;

class VideoTagsTypeToken extends TypeToken<String[]> {
    final VideoTagsView tagsView;

    VideoTagsTypeToken(VideoTagsView videoTagsView) {
        this.tagsView = videoTagsView;
    }
}
