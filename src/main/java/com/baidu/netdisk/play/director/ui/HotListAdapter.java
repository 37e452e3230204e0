/*
 * Binds rows of a hot-video cursor to list items. newView inflates a row and caches its child
 * views in a HotListViewHolder kept as the row's tag, and bindView reuses them for each row it
 * fills. bindView reads the columns by name, loads the avatar and cover, shows a star icon for
 * user_type 2, and sizes the row and cover to 4:3 or 3:4 from the cover dimensions. The adapter
 * starts without a cursor, and item ids come from the video_id column.
 */
package com.baidu.netdisk.play.director.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.widget.ResizeImageView;
import com.baidu.netdisk.play.director.ui.widget.ResizeRelativeLayout;
import com.baidu.netdisk.play.ui.widget.CircleImageView;
import com.baidu.netdisk.play.util.imageloader.AvatarImageLoader;

/**
 * 热播视频list adapter<br/>
 * 
 */
public class HotListAdapter extends CursorAdapter {

    private static final String TAG = "HotListAdapter";

    private LayoutInflater mInflater;

    public HotListAdapter(Context context) {
        // Starts with no cursor and without auto-requery; rows appear only once a cursor is
        // supplied through the standard CursorAdapter methods.
        super(context, null, false);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Cursor getItem(int position) {

        return (Cursor) super.getItem(position);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View view = mInflater.inflate(R.layout.hotlist_item_layout, null);
        HotListViewHolder holder = new HotListViewHolder(this);

        holder.coverView = (ResizeImageView) view.findViewById(R.id.video_image);
        holder.avatarView = (CircleImageView) view.findViewById(R.id.avatar_image);
        holder.titleView = (TextView) view.findViewById(R.id.video_desc);
        holder.iconView = (ImageView) view.findViewById(R.id.star_icon);

        // The holder is stored as the tag so bindView can skip repeated findViewById calls on
        // recycled rows.
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        HotListViewHolder holder = (HotListViewHolder) view.getTag();

        // 视频title
        String videoTitle = cursor.getString(cursor.getColumnIndex("hotlist_video_desc"));
        holder.titleView.setText(videoTitle);

        String coverUrl = cursor.getString(cursor.getColumnIndex("thumbnail"));

        int coverWidth = cursor.getInt(cursor.getColumnIndex("cover_width"));

        int coverHeight = cursor.getInt(cursor.getColumnIndex("cover_height"));

        String coverMd5 = cursor.getString(cursor.getColumnIndex("cover_md5"));
        
        // 设置头像
        String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
        
        int userType = cursor.getInt(cursor.getColumnIndex("user_type"));


        // The default head icon is the placeholder while the avatar loads or when the URL gives no
        // image.
        AvatarImageLoader.getInstance().displayImage(avatarUrl, R.drawable.default_user_head_icon, holder.avatarView);

        // Both branches set visibility, because recycled rows would otherwise keep the star from
        // an earlier row.
        if (userType == 2) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        ResizeImageView cover = holder.coverView;

        // 横图按4:3显示，竖图按3:4显示
        int widthRatio;
        int heightRatio;
        // Example: 1280×720 gives 4:3, and 720×1280 gives 3:4. Equal sizes, including 0×0 from
        // empty or null columns, fall to 3:4.
        if (coverWidth > coverHeight) {
            widthRatio = 4;
            heightRatio = 3;
        } else {
            widthRatio = 3;
            heightRatio = 4;
        }

        // The inflated row's root must be a ResizeRelativeLayout, or this cast fails.
        ResizeRelativeLayout layout = (ResizeRelativeLayout) view;
        layout.setSize(widthRatio, heightRatio);

        cover.setSize(widthRatio, heightRatio);

        // When the cover must be laid out first, loading waits for the layout listener, which gets
        // the URL, MD5 and view. Otherwise the image loads at once, using the MD5 as the cache key
        // and the default background as the placeholder.
        if (cover.displayAfterLayout()) {
            cover.setOnLayoutListener(new ResizeImageLayoutListener(this, coverUrl, coverMd5, cover));
        } else {
            ImageLoaderManager.getInstance().displayImageWithCacheKey(coverUrl, coverMd5, R.drawable.default_image_bg,
                    0, 0, true, cover, null);
        }

    }

    @Override
    public long getItemId(int position) {
        // CursorAdapter.getItem moves the shared cursor to this position, so the id is read from
        // that row.
        Cursor item = getItem(position);

        return item.getLong(item.getColumnIndex("video_id"));
    }
}
