/*
 * Supplies the layout and statistics hooks for a BaseSettingsItemView. initView inflates the
 * settings item layout into this view and binds the fields the base class declares. Both
 * statistics hooks drop empty or null keys before reporting. checkNeedLogin always returns false.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.widget.BaseSettingsItemView;

// 设置页中的设置项view，加载对应布局并上报统计
public class SettingsItemView extends BaseSettingsItemView {

    private static final String TAG = "SettingsItemView";

    public SettingsItemView(Context context) {
        super(context);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void NetdiskStatisticsLogCountByMobileCount(String statisticsKey) {
        // An empty or null key reports nothing.
        if (!TextUtils.isEmpty(statisticsKey)) {
            NetdiskStatisticsLog.countByMobile(statisticsKey);
        }
    }

    @Override
    protected void NetdiskStatisticsLogForMutilFieldsUpdateCount(String statisticsKey) {
        if (!TextUtils.isEmpty(statisticsKey)) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount(statisticsKey);
        }
    }

    /**
     * Fixed to false for every item of this type.
     */
    protected boolean checkNeedLogin() {
        return false;
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views directly under this view.
        inflater.inflate(R.layout.setting_item_layout, this);

        // These fields are inherited; each cast needs the layout's view with that id to be of the
        // matching type.
        mRootView = (RelativeLayout) findViewById(R.id.view_common_setting_item_root);
        mIcon = (ImageView) findViewById(R.id.item_icon);
        mTitle = (TextView) findViewById(R.id.item_title);
        mInfo = (TextView) findViewById(R.id.item_info);
        mGuideArrow = (ImageView) findViewById(R.id.item_guide_arrow);
        mStatusText = (TextView) findViewById(R.id.item_status_text);
        mStatusImage = (ImageView) findViewById(R.id.item_status_image);
        mCheckBox = (CheckBox) findViewById(R.id.item_check_box);
        mCheckBoxLoading = (ProgressBar) findViewById(R.id.item_check_box_loading);
    }
}
