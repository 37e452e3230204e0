package com.baidu.netdisk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view, laid out by the web page and VIP screens, which set its settings and
 * clients themselves.
 */
public class NetDiskWebView extends WebView {

    public NetDiskWebView(Context context) {
        super(context);
    }

    public NetDiskWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetDiskWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
