// Stand-in for the Baidu Cloud SDK social share (com.baidu.cloudsdk), which no Maven registry serves.
// The activity WeChat returns share results to. No WeChat client talks to the stand-in, so no result
// ever arrives; the activity closes at once.
package com.baidu.cloudsdk.social.share.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WeixinShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
        finish();
    }

    /**
     * Returns true when the intent held a share result. None can reach the stand-in, so false.
     */
    protected boolean handleIntent() {
        return false;
    }
}
