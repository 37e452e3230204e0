package com.baidu.netdisk.play.ui.widget;

import android.widget.Button;
import android.widget.TextView;

/**
 * View holder of FlowAlertDialog: title, content and its two buttons.
 */
class TitleBarViews {
    TextView firstText;
    TextView secondText;
    Button firstButton;
    Button secondButton;
}
