/*
 * Shows the outcome of a VIP purchase, success or failure, worded for a first purchase or a
 * renewal, and then sends the user back to the VIP page. VipActivity opens it through
 * startActivity, which writes the status and the new-or-renew flag into the intent. initView reads
 * both and picks the title, status text, icon, description and button label. The forward button,
 * the title-bar left button and system back all lead to the same step: reopen VipActivity at its
 * home page and finish.
 */
package com.baidu.netdisk.play.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;

public class VipOrderResultActivity extends BaseActivity implements View.OnClickListener,ICommonTitleBarClickListener{
    private static final String TAG = "VipOrderResultActivity";

    /**
     * Values carried in EXTRA_ORDER_STATUS; any other value makes initView throw.
     */
    public static final int ORDER_STATUS_SUCCESS = 0;
    public static final int ORDER_STATUS_FAILED = 1;

    private static final String EXTRA_ORDER_STATUS = "com.baidu.netdisk.extra.EXTRA_ORDER_STATUS";
    private static final String EXTRA_IS_NEW = "com.baidu.netdisk.extra.EXTRA_IS_NEW";

    /**
     * The intent is built from the calling activity with no extra flags, so the result screen
     * joins the caller's task.
     */
    public static void startActivity(Activity activity, int status, boolean isNew) {
        Intent intent = new Intent(activity, VipOrderResultActivity.class);
        intent.putExtra(EXTRA_ORDER_STATUS, status);
        intent.putExtra(EXTRA_IS_NEW, isNew);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, since window features must be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vip_order_result_activity;
    }

    @Override
    protected void initView() {
        // getExtras is non-null only when the intent carries extras, which startActivity always
        // writes; a missing flag reads as false, which selects the renewal wording.
        boolean isNew = getIntent().getExtras().getBoolean(EXTRA_IS_NEW);

        mTitleBar = new TitleBar(this);
        if(isNew){
            mTitleBar.setTitleRes(R.string.vip_order_result_title_new);
        }else{
            mTitleBar.setTitleRes(R.string.vip_order_result_title_renew);
        }

        mTitleBar.setClickListener(this);

        TextView statusTextView = (TextView) findViewById(R.id.vip_order_status_text);
        TextView descriptionTextView = (TextView) findViewById(R.id.vip_order_description_text);
        Button forwardButton = (Button) findViewById(R.id.forward_button);
        forwardButton.setOnClickListener(this);
        // A missing status key reads as 0, which equals ORDER_STATUS_SUCCESS.
        int orderStatus = getIntent().getExtras().getInt(EXTRA_ORDER_STATUS);
        switch (orderStatus) {
            case ORDER_STATUS_SUCCESS:
                if(isNew){
                    statusTextView.setText(R.string.vip_order_result_status_success_new);
                }else{
                    statusTextView.setText(R.string.vip_order_result_status_success_renew);
                }

                statusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vip_result_success_icon,
                        0, 0, 0);
                descriptionTextView.setText(R.string.vip_order_result_description_success);
                forwardButton.setText(R.string.vip_order_result_forward_success);
                break;
            case ORDER_STATUS_FAILED:
                // Unlike success, failure also varies the description; for example status 1 with
                // isNew false uses the renewal failure status and description.
                if(isNew){
                    statusTextView.setText(R.string.vip_order_result_status_failed_new);
                    descriptionTextView.setText(R.string.vip_order_result_description_failed_new);
                }else{
                    statusTextView.setText(R.string.vip_order_result_status_failed_renew);
                    descriptionTextView.setText(R.string.vip_order_result_description_failed_renew);
                }

                statusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vip_result_failed_icon,
                        0, 0, 0);

                forwardButton.setText(R.string.vip_order_result_forward_failed);
                break;
            default:

                // Any status other than 0 or 1 ends creation with an exception.
                throw new IllegalArgumentException("invalid order status:" + orderStatus);

        }
    }

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    public void onLeftButtonClicked() {
        onForwardButtonClick();
    }

    @Override
    public void onBackPressed() {
        onForwardButtonClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forward_button:
                onForwardButtonClick();
                break;
            default:
                break;
        }
    }

    /**
     * VipActivity.startActivity(Activity) loads the VIP home URL; finishing here keeps this screen
     * off the back stack.
     */
    private void onForwardButtonClick() {
        VipActivity.startActivity(this);
        finish();

    }
}
