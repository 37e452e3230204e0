/*
 * Binds rows of the cursor built by the local music page into music list items. It shows a letter
 * heading on the first row of each index group and a playing animation on the selected track.
 * Selection is tracked by file path and title: the page sets them on click and reads them back
 * when it saves. The item getters move the shared cursor to a row and read one column.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.play.R;

/**
 * 本地音乐列表的适配器.
 */
public class LocalMusicListAdapter extends CursorAdapter {
    private static final String TAG = "MusicListAdapter";

    /**
     * An empty string means nothing is selected. The setters turn null into an empty string, so
     * equals can be called on these fields without a null check.
     */
    private String mSelectedMusicPath = "";
    private String mSelectedMusicTitle = "";

    public LocalMusicListAdapter(Context context) {
        super(context, null, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.director_pick_music_item, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Title and path are read before getItemIndex moves the cursor. The last call,
        // getItemIndex(position), leaves the cursor back on this row.
        int position = cursor.getPosition();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));

        TextView titleView = (TextView) view.findViewById(R.id.textview_music_name);
        titleView.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)));

        TextView categoyView = (TextView) view.findViewById(R.id.textview_category);
        // The heading shows only when this row's index differs from the previous row's. Example:
        // indexes a, a, b show a on row 0, nothing on row 1 and b on row 2. Row 0 is compared with
        // an empty string, which never matches, because the page's index values are a letter or #.
        String indexPrev = "";
        if (position > 0) {
            indexPrev = getItemIndex(position - 1);
        }
        String indexCurr = getItemIndex(position);
        if (indexPrev.equals(indexCurr)) {
            categoyView.setVisibility(View.GONE);
        } else {
            categoyView.setVisibility(View.VISIBLE);
            categoyView.setText(indexCurr);
        }

        // 本地音乐隐藏图标和类型
        ImageView iconView = (ImageView) view.findViewById(R.id.imageview_music_icon);
        iconView.setVisibility(View.GONE);

        TextView typeView = (TextView) view.findViewById(R.id.textview_music_type);
        typeView.setVisibility(View.GONE);

        ImageView playingView = (ImageView) view.findViewById(R.id.imageview_music_playing);

        // Matches on the full file path. With nothing selected, the empty string matches no row,
        // because the page drops rows whose path is empty.
        boolean isPlaying = mSelectedMusicPath.equals(path);
        titleView.setSelected(isPlaying);

        if (isPlaying) {
            playingView.setVisibility(View.VISIBLE);

            AnimationDrawable anim = (AnimationDrawable) playingView.getDrawable();
            // The animation is restarted each time the selected row is bound. Visibility is set on
            // both branches because row views are reused.
            anim.start();
        } else {
            playingView.setVisibility(View.GONE);
        }
    }

    public void setSelectedMusicPath(String path) {
        if (null == path) {
            mSelectedMusicPath = "";
        } else {
            mSelectedMusicPath = path;
        }
    }

    public void setSelectedMusicTitle(String title) {
        if (null == title) {
            mSelectedMusicTitle = "";
        } else {
            mSelectedMusicTitle = title;
        }
    }

    public String getSelectedMusicPath() {
        return mSelectedMusicPath;
    }

    public String getSelectedMusicTitle() {
        return mSelectedMusicTitle;
    }

    @Override
    public long getItemId(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        return cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
    }

    public String getItemIndex(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        // The INDEX column exists only in cursors built by the local page's parseCursor, not in
        // the raw media store cursor.
        return cursor.getString(cursor.getColumnIndex(PickLocalMusicActivity.INDEX));
    }

    public String getItemPath(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        return cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
    }

    public String getItemTitle(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        return cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
    }
}
