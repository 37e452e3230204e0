/*
 * Builds the About screen: a title bar whose left button closes the page, a version line, and
 * three link rows that each open a web page. onCreate sets up the title bar, and the overridden
 * initView looks up the views and registers this activity as their click listener. onClick then
 * maps the clicked view id to one of the link constants and its title string and hands both to
 * WebActivity.
 */
package com.baidu.netdisk.play.director.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.WebActivity;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;

/**
 * 设置的关于页面
 */
public class SettingsAboutActivity extends BaseActivity implements View.OnClickListener, ICommonTitleBarClickListener {
    private static final String TAG = "SettingsAboutActivity";

    private TextView mVersionTextView;

    /**
     * Web-page addresses passed to WebActivity from onClick, each paired with a title string
     * resource.
     */
    public static final String LINK_WEB = "http://video-studio.example/?url=director";
    public static final String LINK_PROTOCOL = "http://video-studio.example/duty/eula";
    public static final String LINK_STATEMENT = "http://video-studio.example/duty/right";

    private View mLinkWeb;
    private View mLinkProtocol;
    private View mLinkStatement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleRes(R.string.setting_about_title);
        mTitleBar.setClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_about_activity_layout;
    }

    @Override
    protected void initView() {
        mVersionTextView = (TextView) findViewById(R.id.about_version_text);
        String version = getVersionString();
        // An empty formatted string hides the version line instead of leaving a blank row.
        if (TextUtils.isEmpty(version)) {
            mVersionTextView.setVisibility(View.GONE);
        } else {
            mVersionTextView.setVisibility(View.VISIBLE);
            mVersionTextView.setText(version);
        }
        mLinkWeb = findViewById(R.id.setting_about_link_web);
        mLinkWeb.setOnClickListener(this);
        mLinkProtocol = findViewById(R.id.setting_about_link_protocol);
        mLinkProtocol.setOnClickListener(this);
        mLinkStatement = findViewById(R.id.setting_about_link_statement);
        mLinkStatement.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Formats AppInfo.appVersion into the settings_version_num string resource.
     */
    private String getVersionString() {
        return getString(R.string.settings_version_num, AppInfo.appVersion);
    }

    @Override
    public void onLeftButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {

    }

    /**
     * 启动"关于"页面
     */
    public static void startActivity(Context context) {
        // Starts with no extras, since the page takes its links from constants and its version
        // from AppInfo.
        Intent intent = new Intent(context, SettingsAboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.setting_about_link_web:
                // The final argument is true only for this link and false for the protocol and
                // statement pages.
                WebActivity.startActivity(this, LINK_WEB, getResources().getString(R.string.setting_about_link_web), true);
                break;
            case R.id.setting_about_link_protocol:
                WebActivity.startActivity(this, LINK_PROTOCOL, getResources().getString(R.string.setting_about_link_protocol), false);
                break;
            case R.id.setting_about_link_statement:
                WebActivity.startActivity(this, LINK_STATEMENT, getResources().getString(R.string.setting_about_link_statement), false);
                break;
            // Ids other than the three link rows are ignored.
            default:
                break;
        }
    }
}
