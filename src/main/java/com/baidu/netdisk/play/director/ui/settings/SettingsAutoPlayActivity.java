/*
 * Lets the user pick one of three auto-play modes, stored as the int IS_AUTO_PLAY in anonymous
 * config storage: 0 for only on wifi, 1 for always and 2 for none. Each item reacts to a click on
 * its row, handled directly by onClick. It also reacts to a click on its check box, which the item
 * listeners forward to the same onClick with the matching item. onClick writes and commits the
 * mode, counts a statistic and then redraws all three items from storage. So the stored value, not
 * the widget, decides what ends up checked.
 */
package com.baidu.netdisk.play.director.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.widget.SettingsItemView;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

public class SettingsAutoPlayActivity extends BaseActivity implements View.OnClickListener, ICommonTitleBarClickListener {

    private static final String TAG = "AutoPlaySettingsActivity";

    /**
     * Set in initView. onClick switches on view ids, so the check-box listeners pass these items
     * rather than the check box itself.
     */
    SettingsItemView mItemOnlyWifi;
    SettingsItemView mItemNone;
    SettingsItemView mItemAlways;

    /**
     * No extras are needed because the screen reads its state from storage.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingsAutoPlayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The left title button finishes the screen through onLeftButtonClicked.
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleRes(R.string.setting_item_auto_play);
        mTitleBar.setClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_auto_play_activity_layout;
    }

    @Override
    protected void initView() {
        // The row click reaches onClick with the row as the view. The check-box click goes through
        // OnlyWifiItemListener, which passes mItemOnlyWifi so the switch matches the row id.
        mItemOnlyWifi = (SettingsItemView) findViewById(R.id.setting_item_auto_play_only_wifi);
        mItemOnlyWifi.setCheckBoxDrawable(R.drawable.raido_on_off_selector);
        mItemOnlyWifi.setOnClickListener(this);
        mItemOnlyWifi.setOnCheckBoxClickListener(new OnlyWifiItemListener(this));

        mItemNone = (SettingsItemView) findViewById(R.id.setting_item_auto_play_none);
        mItemNone.setCheckBoxDrawable(R.drawable.raido_on_off_selector);
        mItemNone.setOnClickListener(this);
        mItemNone.setOnCheckBoxClickListener(new NoneItemListener(this));

        mItemAlways = (SettingsItemView) findViewById(R.id.setting_item_auto_play_always);
        mItemAlways.setCheckBoxDrawable(R.drawable.raido_on_off_selector);
        mItemAlways.setOnClickListener(this);
        mItemAlways.setOnCheckBoxClickListener(new AlwaysItemListener(this));

        // This must run after all three items are found, because showAutoPlayStatus calls
        // setChecked on each of them.
        showAutoPlayStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Example: tapping the always row stores 1, counts setting_auto_play_always and redraws
        // with only mItemAlways checked. An unknown id stores nothing but still redraws from
        // storage.
        switch (v.getId()) {
            case R.id.setting_item_auto_play_only_wifi:
                AnonymousConfigStorage.getInstance().putInt("IS_AUTO_PLAY", 0);
                AnonymousConfigStorage.getInstance().commit();
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("setting_auto_play_only_wifi");
                break;

            case R.id.setting_item_auto_play_none:
                AnonymousConfigStorage.getInstance().putInt("IS_AUTO_PLAY", 2);
                AnonymousConfigStorage.getInstance().commit();
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("setting_auto_play_none");
                break;

            case R.id.setting_item_auto_play_always:
                AnonymousConfigStorage.getInstance().putInt("IS_AUTO_PLAY", 1);
                AnonymousConfigStorage.getInstance().commit();
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("setting_auto_play_always");
                break;
            default:
                break;
        }
        showAutoPlayStatus();
    }

    private void showAutoPlayStatus() {
        // A missing key reads as 0, so with nothing stored only the only-wifi item is checked. A
        // stored value other than 0, 1 or 2 matches no case and leaves all items as they were.
        switch (AnonymousConfigStorage.getInstance().getInt("IS_AUTO_PLAY", 0)) {
            case 0:
                mItemOnlyWifi.setChecked(true);
                mItemNone.setChecked(false);
                mItemAlways.setChecked(false);
                break;

            case 1:
                mItemOnlyWifi.setChecked(false);
                mItemNone.setChecked(false);
                mItemAlways.setChecked(true);
                break;

            case 2:
                mItemOnlyWifi.setChecked(false);
                mItemNone.setChecked(true);
                mItemAlways.setChecked(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {
    }
}
