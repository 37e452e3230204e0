/*
 * Draws the pull indicator inside the refresh header. It inflates a layout holding a top image and
 * an eye animation view. setProgress turns a pull percentage into a tilt of the top image, and
 * setLoading hands the loading flag to the eye view.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.baidu.netdisk.play.R;

public class PullProgressView extends RelativeLayout {

    /**
     * Below 75 percent of the header height the image stays upright; from there to 100 percent the
     * tilt grows linearly up to MAX_ANGLE degrees.
     */
    private static final int OFFSET_RATIO = 75;
    private static final int MAX_ANGLE = 20;
    private AntiAliasImageView mImageTop;

    /**
     * The last applied rotation, already negated; each new rotation starts from it, so consecutive
     * calls look continuous.
     */
    private int mAngle;
    private EyeAnimationView mEyeAnimationView;

    public PullProgressView(Context context) {
        super(context);
        init(context);
    }

    public PullProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PullProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public PullProgressView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.pull_refresh_progress_layout, this);
        mImageTop = (AntiAliasImageView) findViewById(R.id.top_image);
        mEyeAnimationView = (EyeAnimationView) findViewById(R.id.eye_anim_view);
    }

    private void setAngle(int angle){
        // A zero-length rotation kept after it ends (fill-after) snaps the image to the new angle.
        // The pivot is 1px from the left edge and at the bottom of the image.
        RotateAnimation rotataAnim = new RotateAnimation(mAngle, -angle,
                Animation.ABSOLUTE, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        rotataAnim.setFillAfter(true);
        rotataAnim.setDuration(0);
        mImageTop.startAnimation(rotataAnim);
        mAngle = -angle;
    }

    public void setProgress(int precent) {
        if (precent < OFFSET_RATIO) {
            setAngle(0);

         }else {
            // For example, 90 percent gives 20*15/25 = 12 degrees; 150 percent gives 60, which min
            // caps at 20. Negative or small values take the branch above and give 0.
            setAngle(Math.min(MAX_ANGLE, MAX_ANGLE * (precent- OFFSET_RATIO) / (100 - OFFSET_RATIO)));
         }
     }


    public void setLoading(boolean isLoading){
        mEyeAnimationView.startAnimation(isLoading);
    }
}
