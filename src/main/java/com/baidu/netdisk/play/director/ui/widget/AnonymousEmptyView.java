/*
 * Shows an empty-state panel made of an image, a message and an optional forward button, all
 * inflated from one layout into this LinearLayout. Both constructors inflate the layout and look
 * up the three child views first, so every setter relies on that lookup having run. The
 * attribute-aware constructor then replaces the image and text with values from XML when they are
 * given.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.play.PlayStyleables;
import com.baidu.netdisk.play.R;

/**
 * 匿名用户空白界面
 */
public class AnonymousEmptyView extends LinearLayout {

    private static final String TAG = "AnonymousEmptyView";
    private TextView mTextView;
    private ImageView mImageView;
    private TextView mForwardButton;

    public AnonymousEmptyView(Context context) {
        super(context);
        init(context);
    }

    public AnonymousEmptyView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.anonymous_empty_layout, this);
        mTextView = (TextView)findViewById(R.id.empty_text);
        mImageView = (ImageView)findViewById(R.id.empty_image);
        mForwardButton = (TextView) findViewById(R.id.btn_forward);
    }

    /**
     * Runs the plain init first so that the child views exist before the styled attributes are
     * applied to them.
     */
    private void init(Context context, AttributeSet attr) {
        init(context);
        TypedArray array = context.obtainStyledAttributes(attr, PlayStyleables.EmptyView);
        // Index 0 of the EmptyView styleable is read as the image and index 1 as the text. An
        // unset attribute yields null, which keeps whatever the layout already shows.
        Drawable drawable = array.getDrawable(0);
        if(drawable != null)
            mImageView.setImageDrawable(drawable);
        String text = array.getString(1);
        if(text != null)
            mTextView.setText(text);
        array.recycle();
    }


    public void setEmptyText(int resid) {
        mTextView.setText(resid);
    }


    public void setEmptyImage(int resid) {
        mImageView.setImageResource(resid);
    }

    /**
     * Makes the whole view visible and resets the image to the anonymous icon, so an image set
     * earlier through setEmptyImage is replaced.
     */
    public void setLoadNoData(int resid) {
        setVisibility(View.VISIBLE);
        setEmptyImage(R.drawable.anonymous_empty_icon);
        setEmptyText(resid);
    }

    /**
     * Shows the button before delegating to setLoadNoData. Nothing in this class hides the button
     * again afterwards.
     */
    public void setLoadNoDataWithForwardButton(int resid, int forwardText) {
        mForwardButton.setVisibility(VISIBLE);
        mForwardButton.setText(forwardText);
        setLoadNoData(resid);
    }

    public void setForwardListener(OnClickListener onClickListener) {
        mForwardButton.setOnClickListener(onClickListener);
    }
}
