/*
 * Shows whether the Sina Weibo and Renren share accounts are bound and lets the user bind or
 * unbind them with check boxes. Each item's check-change listener calls bind with its media type
 * string. Checking an unbound type starts social authorization with the shared ShareAuthListener.
 * Unchecking a bound type opens a confirm dialog handled by UnbindDialogListener. showBindStatus
 * redraws both boxes from ShareUtil. It runs after setup, on each resume, and from the auth and
 * unbind callbacks, so after a failed authorization or a cancelled unbind the boxes match the real
 * bound state again.
 */
package com.baidu.netdisk.play.director.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.widget.SettingsItemView;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.play.util.ShareUtil;

public class SettingsBindShareActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String TAG = "AutoPlaySettingsActivity";

    private SettingsItemView mItemWeibo;
    private SettingsItemView mItemRenren;
    private ShareAuthListener mAuthListener;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingsBindShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleRes(R.string.setting_item_share_account);
        mTitleBar.setClickListener(this);
        // Created once per screen and reused for every bind request made here.
        mAuthListener = new ShareAuthListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_bind_share_platform_activity_layout;
    }

    @Override
    protected void initView() {
        mItemWeibo = (SettingsItemView) findViewById(R.id.setting_item_share_account_weibo);
        mItemWeibo.setOnCheckBoxChangedListener(new WeiboCheckListener(this));

        mItemRenren = (SettingsItemView) findViewById(R.id.setting_item_share_account_renren);
        mItemRenren.setOnCheckBoxChangedListener(new RenrenCheckListener(this));

        // Draws the current bound state. onResume draws it again, so a change made while the
        // screen was hidden shows up.
        showBindStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBindStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Package-visible so the auth and unbind listeners can call it. If setChecked fires the
     * check-change listener, bind gets a state that already matches ShareUtil and does nothing.
     */
    final void showBindStatus() {
        boolean isWeiboBound = ShareUtil.isBound(this, MediaType.SINAWEIBO.toString());
        mItemWeibo.setChecked(isWeiboBound);
        boolean isRenrenBound = ShareUtil.isBound(this, MediaType.RENREN.toString());
        mItemRenren.setChecked(isRenrenBound);
    }

    @Override
    public void onLeftButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {
    }

    /**
     * Compares the box's new state with the bound state: checked and already bound, or unchecked
     * and not bound, does nothing. Example: unchecking Weibo while it is bound only opens the
     * dialog, and the binding stays until the user confirms.
     */
    public void bind(boolean check, String mediaType) {
        if (check) {
            if (!ShareUtil.isBound(this, mediaType)) {
                ShareUtil.bindSocial(this, mediaType, mAuthListener);
            }
        } else {
            if (ShareUtil.isBound(this, mediaType)) {
                CommonDialogManager dialogManager = new CommonDialogManager();
                dialogManager.createDialog(this, -1,
                        R.string.setting_item_share_account_remove_des,
                        R.string.setting_item_share_account_remove_ok,
                        R.string.setting_item_share_account_remove_cancel);
                // The box stays unchecked until UnbindDialogListener redraws it on cancel or after
                // a successful unbind.
                dialogManager.setListener(new UnbindDialogListener(this, mediaType));
            }
        }
    }
}
