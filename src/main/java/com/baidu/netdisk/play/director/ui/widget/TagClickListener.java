package com.baidu.netdisk.play.director.ui.widget;

import android.view.View;

/**
 * In select mode a tap on a tag turns its selection on or off; getSelectedTags reads it back.
 */
class TagClickListener implements View.OnClickListener {
    final VideoTagsView tagsView;

    TagClickListener(VideoTagsView tagsView) {
        this.tagsView = tagsView;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}
