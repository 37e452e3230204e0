/*
 * Binds a topic-list row. It adds the author's nickname, avatar, upload time and a star badge on
 * top of the personal video row, and hides the inherited description time because this layout
 * shows its own upload time. Avatar taps hand the author's uk, name, avatar URL and user type to a
 * PersonalListClickListener.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.kernel.util.DateFormatUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.imageloader.AvatarImageLoader;

public class DetailVideoViewHolder extends PersonalVideoItemHolder {
    public TextView nicknameText;
    public ImageView avatarImage;
    public TextView uploadTimeText;
    public ImageView starIcon;

    @Override
    public int getLayoutId() {
        return R.layout.director_topic_video_list_item;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        nicknameText = (TextView) view.findViewById(R.id.video_nickname);
        avatarImage = (ImageView) view.findViewById(R.id.video_avatar);
        uploadTimeText = (TextView) view.findViewById(R.id.video_time);
        starIcon = (ImageView) view.findViewById(R.id.star_icon);
        // timeText is set by the superclass initViews, so after this line uploadTimeText is the
        // only date shown in this layout.
        if (null != timeText) {
            timeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindItemInfo(Context context, Cursor cursor) {
        super.bindItemInfo(context, cursor);
        String name = cursor.getString(cursor.getColumnIndex("nick_name"));
        nicknameText.setText(name);

        String avatar_url = cursor.getString(cursor.getColumnIndex("avatar_url"));
        AvatarImageLoader.getInstance().displayImage(avatar_url, R.drawable.default_user_head_icon, avatarImage);

        // mtime is multiplied by 1000 before formatting, which treats it as seconds; for example,
        // 1500000000 becomes 1500000000000 ms.
        uploadTimeText.setText(DateFormatUtils.formatShortDate(cursor.getLong(cursor
                .getColumnIndex("mtime")) * 1000));

        final long uk = cursor.getLong(cursor.getColumnIndex("uk"));

        int userType = cursor.getInt(cursor.getColumnIndex("user_type"));
        // Only user_type 2 shows the star; any other value hides it, so a reused row never keeps
        // an earlier badge.
        starIcon.setVisibility(2 == userType ? View.VISIBLE : View.GONE);
        avatarImage.setOnClickListener(new PersonalListClickListener(this, uk, name, avatar_url, userType));
    }
}
