/*
 * Binds online music rows into list items, reading music_id, music_name, is_recomend, thumbnail
 * and music_type by column name. Recommended tracks show a thumbnail loaded by URL and no type.
 * Other tracks show their type and no icon. The row whose id equals the selected id gets a
 * selected title and a running playing animation. Each group's category label sits on one row,
 * fixed by the first position bound in two fields.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.play.R;

/**
 * 音乐列表的适配器.
 */
public class MusicListAdapter extends CursorAdapter {
    private static final String TAG = "MusicListAdapter";

    /**
     * Position of the row that carries the recommended label, or the normal label for the next
     * field. Each is -1 until a row of that kind is first bound.
     */
    private int mShowRecommendCategoryPosition = -1;
    private int mShowNormalCategoryPosition = -1;
    /**
     * Stays 0 until the page sets it from the saved video info or from a click.
     */
    private int mSelectedMusicId;

    public MusicListAdapter(Context context) {
        super(context, null, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.director_pick_music_item, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int position = cursor.getPosition();
        int musicId = cursor.getInt(cursor.getColumnIndex("music_id"));

        TextView titleView = (TextView) view.findViewById(R.id.textview_music_name);
        titleView.setText(cursor.getString(cursor.getColumnIndex("music_name")));

        TextView categoyView = (TextView) view.findViewById(R.id.textview_category);
        // 仅在每类分组的第一项显示分类
        categoyView.setVisibility(View.GONE);
        boolean isRecommend = (1 == cursor.getInt(cursor.getColumnIndex("is_recomend")));
        // The first recommended row to be bound claims the label, and after that only that
        // position shows it. Example: recommended rows 0 to 2 and normal rows 3 to 9, bound in
        // order, give labels on rows 0 and 3 only. Rebinding row 3 after scrolling still shows its
        // label.
        if (isRecommend && (mShowRecommendCategoryPosition < 0 || mShowRecommendCategoryPosition == position)) {
            mShowRecommendCategoryPosition = position;
            categoyView.setVisibility(View.VISIBLE);
            categoyView.setText(R.string.director_pick_music_category_recommend);
        } else if (!isRecommend && (mShowNormalCategoryPosition < 0 || mShowNormalCategoryPosition == position)) {
            mShowNormalCategoryPosition = position;
            categoyView.setVisibility(View.VISIBLE);
            categoyView.setText(R.string.director_pick_music_category_normal);
        }

        ImageView iconView = (ImageView) view.findViewById(R.id.imageview_music_icon);
        if (isRecommend) {
            iconView.setVisibility(View.VISIBLE);
            String iconUrl = cursor.getString(cursor.getColumnIndex("thumbnail"));
            ImageLoaderManager.getInstance().displayImage(iconUrl, R.drawable.director_pick_music_icon_default, true,
                    iconView, null);
        } else {
            iconView.setVisibility(View.GONE);
        }

        TextView typeView = (TextView) view.findViewById(R.id.textview_music_type);
        // 推荐文件不显示类型
        if (isRecommend) {
            typeView.setVisibility(View.GONE);
        } else {
            typeView.setVisibility(View.VISIBLE);
            typeView.setText(cursor.getString(cursor.getColumnIndex("music_type")));
        }

        ImageView playingView = (ImageView) view.findViewById(R.id.imageview_music_playing);

        // Compared against the same music_id that getItemId returns, so the page's click check and
        // this highlight agree.
        boolean isPlaying = musicId == mSelectedMusicId;
        titleView.setSelected(isPlaying);

        if (isPlaying) {
            playingView.setVisibility(View.VISIBLE);

            AnimationDrawable anim = (AnimationDrawable) playingView.getDrawable();
            anim.start();
        } else {
            playingView.setVisibility(View.GONE);
        }
    }

    public void setSelectedMusicId(int musicId) {
        mSelectedMusicId = musicId;
    }

    public int getSelectedMusicId() {
        return mSelectedMusicId;
    }

    @Override
    public long getItemId(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        // ListView passes this value to onItemClick as the id, where the page compares it with
        // getSelectedMusicId.
        return cursor.getInt(cursor.getColumnIndex("music_id"));
    }
}
