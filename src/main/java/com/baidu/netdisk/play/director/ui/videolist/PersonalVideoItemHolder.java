/*
 * Holds and binds the views of one personal video list row from a Cursor positioned on a video
 * record. initViews must run first to look up every child view. bindItemInfo then fills the
 * description, tags, praise state and counts, play count and time, and installs fresh click
 * listeners that capture the row's video id and author data. The listeners report back through the
 * holder's videoListView, and play taps also check canPlay and coverStatusEnabled. Subclasses
 * override getLayoutId, initViews and bindItemInfo, call super first, and use setActionsEnabled to
 * grey out the praise, share and more buttons.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.kernel.util.DateFormatUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.helper.PlayCountFormatter;
import com.baidu.netdisk.play.director.ui.widget.VideoTagsView;

public class PersonalVideoItemHolder extends BaseVideoItemHolder {
    /**
     * The row's root view, used as the tap target that starts playback.
     */
    public View itemView;
    public TextView descText;
    public VideoTagsView tagsView;
    public LinearLayout playCountLayout;
    public TextView playCountText;
    /**
     * praiseStatusIcon and praiseIcon resolve the same id, one searched from the row and one from
     * praiseLayout, so both normally point at the same ImageView.
     */
    public ImageView praiseStatusIcon;
    public TextView praiseCountText;
    public ImageView praiseIcon;
    public LinearLayout praiseLayout;
    public ImageView shareIcon;
    public LinearLayout shareLayout;
    public TextView shareText;
    public ImageView moreIcon;
    public LinearLayout moreLayout;
    public TextView moreText;
    public TextView timeText;
    /**
     * Defaults to true; setCanPlay lets the list block play taps, and VideoPlayClickListener
     * checks the flag on every click.
     */
    boolean canPlay = true;

    @Override
    public int getLayoutId() {
        return R.layout.director_personal_video_list_item;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        itemView = view;
        descText = (TextView) view.findViewById(R.id.video_des);
        tagsView = (VideoTagsView) view.findViewById(R.id.video_tag_layout);
        playCountLayout = (LinearLayout) view.findViewById(R.id.video_play_count_layout);
        playCountText = (TextView) view.findViewById(R.id.video_play_count);
        praiseStatusIcon = (ImageView) view.findViewById(R.id.video_operation_praise_img);

        this.praiseLayout = (LinearLayout) view.findViewById(R.id.video_operation_praise);
        this.praiseIcon = (ImageView) praiseLayout.findViewById(R.id.video_operation_praise_img);

        this.shareLayout = (LinearLayout) view.findViewById(R.id.video_operation_share);
        this.shareIcon = (ImageView) shareLayout.findViewById(R.id.video_operation_share_img);
        this.shareText = (TextView) shareLayout.findViewById(R.id.video_operation_share_text);

        this.moreLayout = (LinearLayout) view.findViewById(R.id.video_operation_more);
        this.moreIcon = (ImageView) moreLayout.findViewById(R.id.video_operation_more_img);
        this.moreText = (TextView) moreLayout.findViewById(R.id.video_operation_more_text);

        praiseCountText = (TextView) view.findViewById(R.id.video_operation_praise_count);
        timeText = (TextView) view.findViewById(R.id.video_des_time);
        // Forced visible here; DetailVideoViewHolder hides it again after calling this method.
        timeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindItemInfo(Context context, Cursor cursor) {
        super.bindItemInfo(context, cursor);
        String desc = cursor.getString(cursor.getColumnIndex("video_desc"));
        // An empty or null description hides the view instead of leaving a blank line.
        if (!TextUtils.isEmpty(desc)) {
            descText.setText(desc);
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }

        // The tags column holds JSON that is passed unchanged to the tag view.
        tagsView.addAllJsonTags(cursor.getString(cursor.getColumnIndex("tags")));

        int like = cursor.getInt(cursor.getColumnIndex("like_before"));
        // like_before of 1 shows the praised icon; any other value shows the unpraised one.
        if (1 == like) {
            praiseStatusIcon.setImageResource(R.drawable.video_operation_praise_has);
        } else {
            praiseStatusIcon.setImageResource(R.drawable.video_operation_praise_un);
        }

        praiseCountText.setText(PlayCountFormatter.formatCount(cursor.getInt(cursor.getColumnIndex("like_count"))));
        playCountText.setText(PlayCountFormatter.formatCount(cursor.getInt(cursor.getColumnIndex("play_count"))));

        timeText.setText(DateFormatUtils.formatShortDate(cursor.getLong(cursor.getColumnIndex("mtime")) * 1000));

        // Listeners are recreated on every bind, so a reused row never acts on the previous item's
        // id.
        final long videoId = cursor.getLong(cursor.getColumnIndex("video_id"));
        // The like state read above travels with the click, so onVideoPraise receives the state
        // that was shown at bind time.
        praiseLayout.setOnClickListener(new VideoPraiseClickListener(this, videoId, like));

        final long uk = cursor.getLong(cursor.getColumnIndex("uk"));
        final String nickname = cursor.getString(cursor.getColumnIndex("nick_name"));
        // Read again from the same column as desc, for the share payload.
        final String description = cursor.getString(cursor.getColumnIndex("video_desc"));
        final String shortUrl = cursor.getString(cursor.getColumnIndex("short_url"));
        final String thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
        shareLayout.setOnClickListener(new VideoShareClickListener(this, uk, nickname, description, shortUrl, thumbnail));

        moreLayout.setOnClickListener(new VideoMoreClickListener(this, uk, videoId));

        // The row root takes the play tap; the praise, share and more layouts have their own
        // listeners and handle their own clicks.
        itemView.setOnClickListener(new VideoPlayClickListener(this, videoId));
    }

    /**
     * Each flag controls one button, in the order praise, share, more. Enabled restores full
     * opacity. Disabled sets the background to alpha 127 of 255 (about half) and the icon to 51
     * (about a fifth), and disables the layout and its text so the button takes no clicks and
     * draws its disabled state.
     */
    public void setActionsEnabled(boolean buttonEnbaled, boolean button2Enbaled, boolean button3Enbaled) {
        if (buttonEnbaled) {
            praiseLayout.getBackground().setAlpha(255);
            praiseLayout.setEnabled(true);
            // mutate gives this icon its own drawable state, so changing its alpha does not fade
            // the same drawable in other rows.
            praiseIcon.getDrawable().mutate().setAlpha(255);
            praiseCountText.setEnabled(true);
        } else {
            praiseLayout.getBackground().setAlpha(127);
            praiseLayout.setEnabled(false);
            praiseIcon.getDrawable().mutate().setAlpha(51);
            praiseCountText.setEnabled(false);
        }

        if (button2Enbaled) {
            shareLayout.getBackground().setAlpha(255);
            shareLayout.setEnabled(true);
            shareIcon.getDrawable().mutate().setAlpha(255);
            shareText.setEnabled(true);
        } else {
            shareLayout.getBackground().setAlpha(127);
            shareLayout.setEnabled(false);
            shareIcon.getDrawable().mutate().setAlpha(51);
            shareText.setEnabled(false);
        }

        if (button3Enbaled) {
            moreLayout.getBackground().setAlpha(255);
            moreLayout.setEnabled(true);
            moreIcon.getDrawable().mutate().setAlpha(255);
            moreText.setEnabled(true);
        } else {
            moreLayout.getBackground().setAlpha(127);
            moreLayout.setEnabled(false);
            moreIcon.getDrawable().mutate().setAlpha(51);
            moreText.setEnabled(false);
        }
    }

    /**
     * Does not rebind anything; the new value takes effect on the next play tap.
     */
    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }
}
