/*
 * Screen where a user adds a description, tags and share targets to one video and publishes it.
 * initView wires the views to the listener classes in this package, starts two cursor loaders (the
 * video's detail row for the cover, and all tags for the tag picker) and asks the presenter to
 * load tags. The publish button passes the collected fields to VideoPublishPresenter, which
 * reports back through onPublishFinish. That opens the my-video tab and asks the presenter for the
 * first-publish VIP step, whose onPresentVipFinish shows a dialog. The helper listeners read and
 * write package-private fields here, such as mMutexCheckBoxes and mUrlThumbnail.
 */
package com.baidu.netdisk.play.director.ui.videopublish;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.presenter.VideoPublishPresenter;
import com.baidu.netdisk.play.director.storage.db.TagsUri;
import com.baidu.netdisk.play.director.storage.db.VideoUri;
import com.baidu.netdisk.play.director.ui.DirectorMainActivity;
import com.baidu.netdisk.play.director.ui.widget.VideoTagsView;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.play.util.ShareUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Video Publish
 */
public class VideoPublishActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, IVideoPublishView {
    public static final String VIDEO_ID = "video_id";
    private static final String TAG = "VideoPublisActivity";

    /**
     * Maximum description width in display-width units. The 60 units are shown to the user as 30
     * two-unit characters.
     */
    public static final int PUBLISH_DES_MAX_COUNT = 30 * 2;
    VideoPublishPresenter mPresenter;

    EditText mVideoPublishEditText;
    TextView mVideoPublishMaxCount;
    private CheckBox mShareWxCheck;
    private CheckBox mShareWxqCheck;
    private CheckBox mShareQzoneCheck;
    private CheckBox mShareQQCheck;
    private CheckBox mShareWbCheck;

    // button publish video
    private Button mVideoPublishButton;

    private ImageView mCover;

    // video id
    public long mVideoId = -1;
    /**
     * Loader ids, matched in onCreateLoader and in onLoadFinished through loader.getId().
     */
    private static final int ID_LOADER_VIDEO_DETAIL =1 ;
    private static final int ID_LOADER_VIDEO_TAGS = 2;
    /**
     * Thumbnail URL read from the video detail row. It stays null until that loader delivers a row
     * and is passed unchanged to publishVideo.
     */
    String mUrlThumbnail;

    VideoTagsView mVideoTagsView;

    @Override
    protected int getLayoutId() {
        return R.layout.director_video_publish_activity_layout;
    }


    @Override
    protected void initView() {

        mPresenter = new VideoPublishPresenter(this);
        // Overwrites the -1 default; a missing extra yields 0, the value startActivity refuses to
        // launch with. It must be set before initLoader below, because the detail query is built
        // from it.
        mVideoId = getIntent().getLongExtra(VIDEO_ID, 0);
        mTitleBar = new TitleBar(this);
        mTitleBar.setLeftBackButtonVisible(true);
        mTitleBar.setTitle(getResources().getString(R.string.publish_video_title));
        mTitleBar.setClickListener(new TitleBarClickListener(this));
        View titleBarRoot = findViewById(R.id.title_bar_root_view);
        titleBarRoot.setBackgroundResource(android.R.color.transparent);

        mCover = (ImageView) findViewById(R.id.video_publish_img);
        // editor publish description
        mVideoPublishEditText = (EditText) findViewById(R.id.video_publish_input);
        mVideoPublishEditText.addTextChangedListener(new PublishTextWatcher(this));

        mVideoPublishMaxCount = (TextView) findViewById(R.id.video_publish_input_max_count);
        // The initial label is 60 / 2 = 30, the same figure PublishTextWatcher shows for an empty
        // field, since 30 - (1 / 2) is 30.
        int maxCountCHS = PUBLISH_DES_MAX_COUNT / 2;
        mVideoPublishMaxCount.setText(String.valueOf(maxCountCHS));

        // video tags
        mVideoTagsView = (VideoTagsView) findViewById(R.id.video_tag_layout);
        mVideoTagsView.setIsSelectMode(true);
        // One shared listener serves the four WeChat and QQ boxes, each added to mMutexCheckBoxes,
        // so checking one unchecks the others. The Weibo box is not in that list and can be
        // checked alongside them.
        MutexCheckListener mutexCheckListener = new MutexCheckListener(this);

        mShareWxqCheck = (CheckBox) findViewById(R.id.share_wxq);
        mMutexCheckBoxes.add(mShareWxqCheck);
        mShareWxqCheck.setOnCheckedChangeListener(mutexCheckListener);

        mShareWxCheck = (CheckBox) findViewById(R.id.share_wx);
        mMutexCheckBoxes.add(mShareWxCheck);
        mShareWxCheck.setOnCheckedChangeListener(mutexCheckListener);

        mShareQQCheck = (CheckBox) findViewById(R.id.share_qq);
        mMutexCheckBoxes.add(mShareQQCheck);
        mShareQQCheck.setOnCheckedChangeListener(mutexCheckListener);

        mShareQzoneCheck = (CheckBox) findViewById(R.id.share_qzone);
        mMutexCheckBoxes.add(mShareQzoneCheck);
        mShareQzoneCheck.setOnCheckedChangeListener(mutexCheckListener);

        mShareWbCheck = (CheckBox) findViewById(R.id.share_wb);

        // Sets the Weibo box from the current binding state before its listener is attached, so
        // this first setChecked cannot start a bind.
        refreshWeiboView();
        mShareWbCheck.setOnCheckedChangeListener(new WeiboCheckListener(this));


        mVideoPublishButton = (Button) findViewById(R.id.publish_video_button);
        mVideoPublishButton.setOnClickListener(new PublishClickListener(this));

        // bind loader
        getSupportLoaderManager().initLoader(ID_LOADER_VIDEO_DETAIL, null, this);
        getSupportLoaderManager().initLoader(ID_LOADER_VIDEO_TAGS, null, this);

        // get tags
        mPresenter.loadTags();

    }

    /**
     * Created with the activity, so it exists before initView adds the four share boxes to it.
     */
    ArrayList<CheckBox> mMutexCheckBoxes = new ArrayList<CheckBox>();



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Mirrors the Weibo binding state into its check box. WeiboAuthListener calls this after every
     * bind callback, so if Weibo is still not bound the box is unchecked again.
     */
    final void refreshWeiboView() {

        if (mShareWbCheck != null) {
            if (ShareUtil.isBound(this, MediaType.SINAWEIBO.toString())){
                mShareWbCheck.setChecked(true);
            } else {
                mShareWbCheck.setChecked(false);
            }
        }
    }

    /**
     * start act
     * @param activity context
     * @param videoid videoid
     */
    public static void startActivity(Context activity, long videoid) {
        // id = 0 return

        if (videoid != 0) {

            Intent intent = new Intent(activity, VideoPublishActivity.class);
            // initView reads this back, with 0 as the default when it is absent.
            intent.putExtra(VIDEO_ID, videoid);
            activity.startActivity(intent);

        }else{
            Logger.e(TAG, " DDBG ERR  err id");
        }

    }

    /**
     * remove all whitespace, including \n , \r , \t
     * @param str text to clean, may be null
     * @return the text without whitespace, or an empty string for null
     */
    static String replaceBlank(final String str) {
        String dest = "";
        if (str != null) {
            // The \\s* alternative always matches first, even with zero length. Empty matches
            // replace nothing, so only runs of whitespace are removed: "a b\nc" becomes "abc".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * get checked share type
     * @return media type names of the checked share targets
     */
    public ArrayList<String> getCheckShareType() {
        // Entries follow the fixed order of the check boxes, not the order they were clicked. An
        // empty list means no target is checked.
        ArrayList<String> typeList = new ArrayList<String>();
        if (mShareWxCheck.isChecked()) {
            typeList.add(MediaType.WEIXIN_FRIEND.toString());
        }
        if (mShareWxqCheck.isChecked()) {
            typeList.add(MediaType.WEIXIN_TIMELINE.toString());
        }
        if (mShareQQCheck.isChecked()) {
            typeList.add(MediaType.QQFRIEND.toString());
        }
        if (mShareQzoneCheck.isChecked()) {
            typeList.add(MediaType.QZONE.toString());
        }
        if (mShareWbCheck.isChecked()) {
            typeList.add(MediaType.SINAWEIBO.toString());
        }
        return typeList;
    }

    /**
     * tags
     * @param tags tag names to show
     */
    public void onGetVideoTagsFinish(String[] tags) {
        // A null array is ignored, but individual entries are passed to VideoTagsView without
        // checks.
        if (null!= mVideoTagsView && tags != null) {
            mVideoTagsView.addAllTags(tags);
        }
    }

    @Override
    public void onPublishFinish(String msg) {

        // go my video tab
        DirectorMainActivity.startActivityToMyVideoTab(this, 0);
        // This runs after the navigation call, so the dialog in onPresentVipFinish attaches to
        // whatever activity is then on top, not necessarily this one.
        mPresenter.presentVipOnFirstPublish();
    }

    @Override
    public void onPresentVipFinish() {
        Logger.d("VideoPublisActivity", " DDBG onPresentVipFinish ");

        // The top activity hosts the dialog, and the dialog is skipped when there is no top
        // activity or it is finishing.
        if (null!= BaseActivity.getTopActivity() && !BaseActivity.getTopActivity().isFinishing()){
            CommonDialogManager manager = new CommonDialogManager();
            Dialog dialog = manager.createCustomLayoutDialog(BaseActivity.getTopActivity() , -1, -1, -1,
                    R.layout.dialog_present_vip_layout);

            dialog.findViewById(R.id.publish_guide_close).setOnClickListener(new DismissDialogListener(this, dialog));
            dialog.show();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // An unknown id falls through and returns null.
        CursorLoader cursorLoader = null;
        switch (id) {
            case ID_LOADER_VIDEO_DETAIL: {

                // Selects only this video's row by video_id. The URI depends on the current
                // account's getBduss value.
                cursorLoader = new CursorLoader(this, VideoUri.getDetailVideoUri(AccountUtils.getInstance().getBduss())
                      , null,  "video_id= ? ", new String[]{String.valueOf(mVideoId)},null);
            }
            break;
            case ID_LOADER_VIDEO_TAGS:{
                // all tag
                cursorLoader = new CursorLoader(this, TagsUri.getTagsUri(AccountUtils.getInstance().getBduss())
                        , null,  null, null,null);
            }
            break;
            default:
                // impossible come here
                break;
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // A null cursor is ignored for both loaders.
        if (null!= cursor) {
            switch(loader.getId()){
                case ID_LOADER_VIDEO_DETAIL:{
                    // Only the first row is used. An empty cursor leaves mUrlThumbnail as it was,
                    // so publish then sends its previous value, initially null.
                    if (cursor.moveToFirst()) {

                        mUrlThumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
                        Logger.d(TAG, " DDBG bindItemInfo urlThumbnail:"+ mUrlThumbnail);
                        if (!TextUtils.isEmpty(mUrlThumbnail)) {
                            String md5 = cursor.getString(cursor.getColumnIndex("cover_md5"));
                            // cover_md5 is passed as the image cache key alongside the URL.
                            ImageLoaderManager.getInstance().displayImageWithCacheKey(mUrlThumbnail, md5 , R.drawable.director_pick_theme_cover_default,0,0,true, mCover,null);
                        }
                    }
                }
                break;
                case ID_LOADER_VIDEO_TAGS:{
                    // The array is sized from getCount and filled by row position, so each row's
                    // tags column lands at its own index. moveToPosition(-1) rewinds, because a
                    // cursor delivered again may already have been moved.
                    String[] tags = new String[cursor.getCount()];
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {

                        int index = cursor.getPosition();
                        tags[index] = cursor.getString(cursor.getColumnIndex("tags"));
                    }
                    onGetVideoTagsFinish(tags);
                }
                break;
            }
        }
    }

    /**
     * Nothing is released here; the views keep the last tags and cover shown.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
