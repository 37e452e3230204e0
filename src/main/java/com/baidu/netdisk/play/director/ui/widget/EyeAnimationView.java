/*
 * Wraps a single image in this RelativeLayout and shows it with an animation loaded from
 * resources. init inflates the layout, finds the image and loads the animation once.
 * startAnimation(true) shows the image and starts that animation, while startAnimation(false)
 * hides the image and clears it.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.netdisk.play.R;

/**
 * 眼睛动画View
 */
public class EyeAnimationView extends RelativeLayout {

    private static final String TAG = "EyeAnimationView";

    private ImageView mAnimationImage;

    private Animation mAnimation;

    public EyeAnimationView(Context context) {
        super(context);
        init(context);
    }

    public EyeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EyeAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EyeAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.eye_animation_layout, this);
        mAnimationImage = (ImageView) findViewById(R.id.anim_image);
        // Loaded once and reused, so each startAnimation(true) call restarts the same Animation
        // instance.
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.eye_animation);
    }

    /**
     * 设置动画的开始和结束
     */
    public void startAnimation(boolean bShow) {
        if (bShow) {
            mAnimationImage.setVisibility(VISIBLE);
            mAnimationImage.startAnimation(mAnimation);
        } else {
            // GONE removes the image from layout, and clearAnimation detaches the animation so it
            // no longer affects the view.
            mAnimationImage.setVisibility(GONE);
            mAnimationImage.clearAnimation();
        }
    }
}
