// Stand-in for the feedback SDK (com.baidu.ufosdk), which no Maven registry serves: the screen
// a_2.c(Context) opens. It shows the colours the app set and says that feedback is not sent.
package com.baidu.ufosdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setBackgroundColor(a_2.b);
        text.setTextColor(a_2.g);
        text.setText("Feedback is not available in this build: nothing is sent.");
        setContentView(text);
    }
}
