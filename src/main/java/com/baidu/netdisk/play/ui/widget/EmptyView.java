/*
 * Shows a list's empty state: a loading spinner, a no-data image, or an error image, with a text
 * and two buttons (refresh and forward). The layout is inflated into the view itself and its
 * children are looked up once in init; the XML constructor then applies the EmptyView attributes
 * to the image, text and refresh button. Each state setter makes the view visible, picks the
 * spinner and image, sets the text and hides both buttons, so a caller shows a button only after
 * choosing the state. The no-data and error images are kept in fields so a state can swap them
 * back in.
 */
package com.baidu.netdisk.play.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.play.PlayStyleables;
import com.baidu.netdisk.play.R;

/**
 * What a list shows when it has nothing to show: loading, no data, or a load error, each with a
 * text, an image and optionally a refresh or a forward (e.g. login) button. Each state hides both
 * buttons; callers show the one they need after setting the state.
 */
public class EmptyView extends LinearLayout {

    private ImageView mImageView;

    private TextView mTextView;

    private ProgressBar mLoadingView;

    private Button mRefreshButton;

    private Button mForwardButton;

    private Drawable mNoDataImage;

    private Drawable mErrorImage;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must come first because the attributes below write into the children it finds.
        init(context);
        TypedArray array = context.obtainStyledAttributes(attrs, PlayStyleables.EmptyView);
        Drawable image = array.getDrawable(PlayStyleables.EmptyView_empty_image);
        if (image != null) {
            mNoDataImage = image;
            // An image from XML becomes the no-data image as well as the one shown now, so later
            // no-data states keep it.
            mImageView.setImageDrawable(image);
        }
        String text = array.getString(PlayStyleables.EmptyView_empty_text);
        if (text != null) {
            mTextView.setText(text);
        }
        // The button attributes style the refresh button.
        Drawable background = array.getDrawable(PlayStyleables.EmptyView_button_background);
        if (background != null) {
            mRefreshButton.setBackgroundDrawable(background);
        }
        ColorStateList textColor = array.getColorStateList(PlayStyleables.EmptyView_button_text_color);
        if (textColor != null) {
            mRefreshButton.setTextColor(textColor);
        }
        String buttonText = array.getString(PlayStyleables.EmptyView_button_text);
        if (buttonText != null) {
            mRefreshButton.setText(buttonText);
        }
        ViewGroup.LayoutParams params = mRefreshButton.getLayoutParams();
        // getLayoutDimension returns the given default when the attribute is absent, so the
        // layout's own width and height stay unless XML overrides them.
        params.width = array.getLayoutDimension(PlayStyleables.EmptyView_button_width, params.width);
        params.height = array.getLayoutDimension(PlayStyleables.EmptyView_button_height, params.height);
        mRefreshButton.setLayoutParams(params);
        array.recycle();
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The layout must provide the five ids looked up below; inflating into this view makes
        // them direct descendants of it.
        LayoutInflater.from(context).inflate(R.layout.empty_view_layout, this);
        mImageView = (ImageView) findViewById(R.id.empty_image);
        mTextView = (TextView) findViewById(R.id.empty_text);
        mLoadingView = (ProgressBar) findViewById(R.id.empty_loading);
        mRefreshButton = (Button) findViewById(R.id.btn_refresh);
        mForwardButton = (Button) findViewById(R.id.btn_forward);
        // Whatever image the layout shows at first becomes the default no-data image.
        mNoDataImage = mImageView.getDrawable();
        mErrorImage = getResources().getDrawable(R.drawable.empty_load_error);
    }

    public void setLoading(int resId) {
        setVisibility(VISIBLE);
        // The image is left as the previous state set it; only the spinner and text change.
        mLoadingView.setVisibility(VISIBLE);
        mTextView.setText(resId);
        hideButtons();
    }

    public void setLoadNoData(int resId) {
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(GONE);
        // The no-data image is put back here because an error state may have replaced it.
        mImageView.setImageDrawable(mNoDataImage);
        mTextView.setText(resId);
        hideButtons();
    }

    /**
     * No data, with a button leading elsewhere (its text is forwardTextId).
     */
    public void setLoadNoDataWithForwardButton(int resId, int forwardTextId) {
        // setLoadNoData runs first because it hides both buttons; showing the forward button
        // before it would be undone.
        setLoadNoData(resId);
        mForwardButton.setText(forwardTextId);
        mForwardButton.setVisibility(VISIBLE);
    }

    public void setLoadError(int resId) {
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(GONE);
        mImageView.setImageDrawable(mErrorImage);
        mTextView.setText(resId);
        hideButtons();
    }

    /**
     * Only the text changes; visibility, spinner, image and buttons keep their current state.
     */
    public void setEmptyText(int resId) {
        mTextView.setText(resId);
    }

    /**
     * The image of the no-data state.
     */
    public void setNoDataImage(int resId) {
        Drawable previous = mNoDataImage;
        mNoDataImage = getResources().getDrawable(resId);
        // The shown image is swapped only if the old no-data image was on screen, so an error
        // image stays visible and the new no-data image appears at the next setLoadNoData.
        if (mImageView.getDrawable() == previous) {
            mImageView.setImageDrawable(mNoDataImage);
        }
    }

    public void setEmptyImageVisibility(int visibility) {
        // No state setter touches the image's visibility, so a hidden image stays hidden across
        // states.
        mImageView.setVisibility(visibility);
    }

    public void setRefreshVisibility(int visibility) {
        // Since every state hides the refresh button, this is called after the state setter to
        // show it.
        mRefreshButton.setVisibility(visibility);
    }

    public void setRefreshListener(OnClickListener listener) {
        mRefreshButton.setOnClickListener(listener);
    }

    public void setForwardListener(OnClickListener listener) {
        mForwardButton.setOnClickListener(listener);
    }

    private void hideButtons() {
        mRefreshButton.setVisibility(GONE);
        mForwardButton.setVisibility(GONE);
    }
}
