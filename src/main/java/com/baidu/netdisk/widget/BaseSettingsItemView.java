package com.baidu.netdisk.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;

/**
 * 设置项: a row with icon, title, info line, status text or icon, guide arrow and check box. A
 * subclass inflates the row in initView and fills the fields; a field whose view the layout lacks
 * stays null and is skipped. The CommonSettingsItemView attributes fill the row: any that is not
 * given leaves the layout as it is.
 * <p>
 * A tap on the row counts the click statistics, hides the "new" tag for good (key_tag_new), taps
 * the check box when outer_click_event is set, runs the item click listener and this view's click
 * listener, then opens entry_class if given. With key_checkbox the check box starts from the value
 * stored under that key and stores each change the user makes.
 */
public abstract class BaseSettingsItemView extends FrameLayout {
    private static final String TAG = "BaseSettingsItemView";

    protected RelativeLayout mRootView;
    protected ImageView mIcon;
    protected TextView mTitle;
    protected TextView mInfo;
    protected ImageView mGuideArrow;
    protected TextView mStatusText;
    protected ImageView mStatusImage;
    protected CheckBox mCheckBox;
    protected ProgressBar mCheckBoxLoading;

    private String mEntryClass;
    private String mCheckBoxKey;
    private String mTagNewKey;
    private int mTagNewIcon;
    private boolean mOuterClickEvent;
    private boolean mCanBeAnonymous;
    private String mClickMtjStatisticsKey;
    private String mClickStatisticsKey;
    private String mCheckBoxStatisticsKey;
    private Animation mStatusAnimation;

    private OnClickListener mOnItemClickListener;
    private OnClickListener mOnCheckBoxClickListener;
    private OnCheckBoxChanged mOnCheckBoxChanged;

    /**
     * Told when the check box changes, whether by the user or by setChecked.
     */
    public interface OnCheckBoxChanged {
        void onCheckChanged(BaseSettingsItemView view, boolean check);
    }

    public BaseSettingsItemView(Context context) {
        this(context, null);
    }

    public BaseSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        readAttributes(context, attrs);
        initListeners();
    }

    /**
     * Inflates the row into this view and fills the protected fields.
     */
    protected abstract void initView(Context context);

    /**
     * Counts key in the mobile statistics (key_click_mtj_statistics). Does nothing here.
     */
    protected void NetdiskStatisticsLogCountByMobileCount(String statisticsKey) {
    }

    /**
     * Counts key in the app's own statistics (key_click_statistics, key_checkbox_statistics). Does
     * nothing here.
     */
    protected void NetdiskStatisticsLogForMutilFieldsUpdateCount(String statisticsKey) {
    }

    /**
     * Whether a tap must wait for login; a tap on an item not marked canbe_anonymous is then
     * dropped. No item needs login here.
     */
    protected boolean checkNeedLogin() {
        return false;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CommonSettingsItemView);
        if (mIcon != null && a.hasValue(StyleableIds.CommonSettingsItemView_item_icon)) {
            mIcon.setImageDrawable(a.getDrawable(StyleableIds.CommonSettingsItemView_item_icon));
            mIcon.setVisibility(VISIBLE);
        }
        if (mTitle != null && a.hasValue(StyleableIds.CommonSettingsItemView_item_title)) {
            mTitle.setText(a.getString(StyleableIds.CommonSettingsItemView_item_title));
        }
        if (mInfo != null && a.hasValue(StyleableIds.CommonSettingsItemView_item_info)) {
            mInfo.setText(a.getString(StyleableIds.CommonSettingsItemView_item_info));
            mInfo.setVisibility(VISIBLE);
        }
        if (mStatusText != null) {
            int style = a.getResourceId(StyleableIds.CommonSettingsItemView_item_status_text_style, 0);
            if (style != 0) {
                mStatusText.setTextAppearance(context, style);
            }
            if (a.hasValue(StyleableIds.CommonSettingsItemView_item_status_text)) {
                showStatusText(a.getString(StyleableIds.CommonSettingsItemView_item_status_text));
            }
        }
        if (mStatusImage != null && a.hasValue(StyleableIds.CommonSettingsItemView_item_status_icon)) {
            mStatusImage.setImageDrawable(a.getDrawable(StyleableIds.CommonSettingsItemView_item_status_icon));
            mStatusImage.setVisibility(VISIBLE);
        }
        int anim = a.getResourceId(StyleableIds.CommonSettingsItemView_item_status_icon_anim, 0);
        if (anim != 0) {
            setStatusIconAnimation(anim);
        }
        if (mGuideArrow != null && a.hasValue(StyleableIds.CommonSettingsItemView_show_guide_arrow)) {
            boolean show = a.getBoolean(StyleableIds.CommonSettingsItemView_show_guide_arrow, false);
            mGuideArrow.setVisibility(show ? VISIBLE : GONE);
        }
        if (mCheckBox != null && a.hasValue(StyleableIds.CommonSettingsItemView_show_checkbox)) {
            boolean show = a.getBoolean(StyleableIds.CommonSettingsItemView_show_checkbox, false);
            mCheckBox.setVisibility(show ? VISIBLE : GONE);
        }
        mCheckBoxKey = a.getString(StyleableIds.CommonSettingsItemView_key_checkbox);
        if (mCheckBox != null && !TextUtils.isEmpty(mCheckBoxKey)) {
            boolean defaultValue = a.getBoolean(StyleableIds.CommonSettingsItemView_key_checkbox_default_value, false);
            mCheckBox.setChecked(ConfigManager.getInstance().getBoolean(mCheckBoxKey, defaultValue));
        }
        if (a.hasValue(StyleableIds.CommonSettingsItemView_min_height)) {
            int minHeight = a.getDimensionPixelSize(StyleableIds.CommonSettingsItemView_min_height, 0);
            (mRootView != null ? mRootView : this).setMinimumHeight(minHeight);
        }
        mTagNewKey = a.getString(StyleableIds.CommonSettingsItemView_key_tag_new);
        mTagNewIcon = a.getResourceId(StyleableIds.CommonSettingsItemView_tag_new_icon, 0);
        if (!TextUtils.isEmpty(mTagNewKey) && mTagNewIcon != 0) {
            showMessageTag(mTagNewIcon, !ConfigManager.getInstance().getBoolean(mTagNewKey, false));
        }
        mEntryClass = a.getString(StyleableIds.CommonSettingsItemView_entry_class);
        mOuterClickEvent = a.getBoolean(StyleableIds.CommonSettingsItemView_outer_click_event, false);
        mCanBeAnonymous = a.getBoolean(StyleableIds.CommonSettingsItemView_canbe_anonymous, false);
        mClickMtjStatisticsKey = a.getString(StyleableIds.CommonSettingsItemView_key_click_mtj_statistics);
        mClickStatisticsKey = a.getString(StyleableIds.CommonSettingsItemView_key_click_statistics);
        mCheckBoxStatisticsKey = a.getString(StyleableIds.CommonSettingsItemView_key_checkbox_statistics);
        a.recycle();
    }

    private void initListeners() {
        // The row's own layout takes the taps when there is one, and passes them on to this view.
        View row = mRootView != null ? mRootView : this;
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClicked(v != BaseSettingsItemView.this);
            }
        });
        if (mCheckBox != null) {
            mCheckBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCheckBoxClicked();
                }
            });
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mOnCheckBoxChanged != null) {
                        mOnCheckBoxChanged.onCheckChanged(BaseSettingsItemView.this, isChecked);
                    }
                }
            });
        }
    }

    private void onRowClicked(boolean passOn) {
        if (!mCanBeAnonymous && checkNeedLogin()) {
            return;
        }
        if (!TextUtils.isEmpty(mClickMtjStatisticsKey)) {
            NetdiskStatisticsLogCountByMobileCount(mClickMtjStatisticsKey);
        }
        if (!TextUtils.isEmpty(mClickStatisticsKey)) {
            NetdiskStatisticsLogForMutilFieldsUpdateCount(mClickStatisticsKey);
        }
        if (!TextUtils.isEmpty(mTagNewKey)) {
            ConfigManager.getInstance().putBoolean(mTagNewKey, true);
            ConfigManager.getInstance().commit();
            showMessageTag(mTagNewIcon, false);
        }
        if (mOuterClickEvent && mCheckBox != null && mCheckBox.getVisibility() == VISIBLE) {
            mCheckBox.performClick();
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onClick(this);
        }
        if (passOn) {
            performClick();
        }
        if (!TextUtils.isEmpty(mEntryClass)) {
            startEntry();
        }
    }

    private void startEntry() {
        Context context = getContext();
        Intent intent = new Intent().setClassName(context, mEntryClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, "no activity " + mEntryClass, e);
        }
    }

    private void onCheckBoxClicked() {
        // The box has already toggled, so this is the user's new choice.
        if (!TextUtils.isEmpty(mCheckBoxKey)) {
            ConfigManager.getInstance().putBoolean(mCheckBoxKey, mCheckBox.isChecked());
            ConfigManager.getInstance().commit();
        }
        if (!TextUtils.isEmpty(mCheckBoxStatisticsKey)) {
            NetdiskStatisticsLogForMutilFieldsUpdateCount(mCheckBoxStatisticsKey);
        }
        if (mOnCheckBoxClickListener != null) {
            mOnCheckBoxClickListener.onClick(mCheckBox);
        }
    }

    /**
     * Runs on a tap on the row, with this view.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Runs on a tap on the check box, with the check box, after it has toggled.
     */
    public void setOnCheckBoxClickListener(OnClickListener listener) {
        mOnCheckBoxClickListener = listener;
    }

    public void setOnCheckBoxChangedListener(OnCheckBoxChanged listener) {
        mOnCheckBoxChanged = listener;
    }

    public void setChecked(boolean checked) {
        if (mCheckBox != null) {
            mCheckBox.setChecked(checked);
        }
    }

    public void setCheckBoxDrawable(int resId) {
        if (mCheckBox != null) {
            mCheckBox.setButtonDrawable(resId);
        }
    }

    public void showStatusText(String text) {
        if (mStatusText != null) {
            mStatusText.setText(text);
            mStatusText.setVisibility(VISIBLE);
        }
    }

    public void showStatusText(int resId) {
        showStatusText(getContext().getString(resId));
    }

    public void hideStatusText() {
        if (mStatusText != null) {
            mStatusText.setVisibility(GONE);
        }
    }

    public void setStatusIconShow(boolean show) {
        if (mStatusImage != null) {
            if (!show) {
                mStatusImage.clearAnimation();
            }
            mStatusImage.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * The animation that startStatusAnimation plays on the status icon.
     */
    public void setStatusIconAnimation(int animResId) {
        mStatusAnimation = AnimationUtils.loadAnimation(getContext(), animResId);
    }

    public void startStatusAnimation() {
        if (mStatusImage != null && mStatusAnimation != null) {
            mStatusImage.startAnimation(mStatusAnimation);
        }
    }

    public void stopStatusAnimation() {
        if (mStatusImage != null) {
            mStatusImage.clearAnimation();
        }
    }

    /**
     * Shows or hides a tag (such as "new") after the title.
     */
    public void showMessageTag(int drawableResId, boolean show) {
        if (mTitle != null) {
            Drawable tag = show && drawableResId != 0 ? getResources().getDrawable(drawableResId) : null;
            mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, tag, null);
        }
    }
}
