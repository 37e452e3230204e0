/*
 * Wraps a clockwise rotation loaded from resources, with its speed forced to be constant.
 * startRotate and stopRotate check a flag, so repeated calls neither restart nor re-clear the
 * animation. The visibility helpers keep the rotation in step with whether the view is shown.
 * Every constructor takes an AttributeSet.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;

/**
 * 封装了旋转动画播放代码的 ImageView 旋转速度由动画本身设置
 */
public class RotateImageView extends ImageView {
    private static final String TAG = "RotateImageView";
    /**
     * Tracks only starts and stops made through this class; a clearAnimation called elsewhere
     * leaves it true.
     */
    private boolean mIsRotating = false;

    Animation animationRotate;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniRotatetanimation();
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniRotatetanimation();
    }

    @SuppressLint("NewApi")
    public RotateImageView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        iniRotatetanimation();
    }

    // 播放动画
    public void startRotate() {
        Logger.log(TAG, "startRotate");
        if (!mIsRotating) {
            startAnimation(animationRotate);
            mIsRotating = true;
        }
    }

    // 暂停旋转动画
    public void stopRotate() {
        Logger.log(TAG, "stopRotate");
        if (mIsRotating) {
            clearAnimation();
            mIsRotating = false;
        }
    }

    // 是否正在旋转
    public boolean isRotating() {
        return mIsRotating;
    }

    /**
     * 初始化旋转动画的变化率
     */
    private void iniRotatetanimation() {

        // 生成动画 ，加载动画是从xml中加载的
        if (animationRotate == null) {
            // The null check loads the animation once per instance, and each start reuses it.
            animationRotate = AnimationUtils.loadAnimation(getContext(), R.anim.clockwise_rotate_animation);

            // 生成插值器 此插值器实现了线性插值，它会以固定的速度获取一段动画
            LinearInterpolator interpolator = new LinearInterpolator();

            // Replaces any interpolator set in the animation resource, so the speed is constant.
            animationRotate.setInterpolator(interpolator);
        }

    }

    public void setVisibilityAndChangeRotateState(int visibility) {

        // Visibility is changed first, then the rotation follows it: started when visible, stopped
        // otherwise.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startRotate();
        } else {
            stopRotate();
        }
    }

    public void reChangeRotateState() {
        // Stopping first clears the flag, so startRotate really restarts the animation even when
        // the flag already said it was rotating.
        if (getVisibility() == View.VISIBLE) {
            stopRotate();
            startRotate();
        }
    }
}
