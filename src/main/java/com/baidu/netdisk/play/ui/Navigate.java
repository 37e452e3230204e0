/*
 * Welcome screen. onCreate reports startup, resets account state when no user is logged in, and
 * posts a task that after one second starts the main screen and finishes this one. While resumed
 * it listens to the advertise manager, and onShow decodes the stored flash-screen image, scales it
 * to the screen width and fades it in. mLock keeps that decoding and the bitmap recycling in
 * onDestroy from overlapping, and the back key is held back.
 */
package com.baidu.netdisk.play.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.util.ImageUtil;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.advertise.AdvertiseShowManager.IOnAdvertiseShowListener;
import com.baidu.netdisk.play.advertise.FlashScreenAdvertise;
import com.baidu.netdisk.play.advertise.IAdvertiseShowManageable;
import com.baidu.netdisk.play.advertise.ui.IAdvertiseShowable;
import com.baidu.netdisk.play.director.ui.DirectorMainActivity;
import com.baidu.netdisk.play.push.PushHelper;
import com.baidu.netdisk.play.ui.account.AccountChangeHandler;
import com.baidu.netdisk.play.util.ActiveManager;

import java.util.concurrent.TimeUnit;

public class Navigate extends BaseActivity implements
		IOnAdvertiseShowListener {

	// 登陆标识
	public static final int REQUEST_LOGIN = 2;
	// 日志TAG
	private static final String TAG = "Navigate";
	
	// 用于同步闪屏图片的加载和回收
	private final Object mLock = new Object();
	
	// 广告显示管理
	private IAdvertiseShowManageable mAdvertiseManager;
	
	private final float STANDER_SCREEN_SCALE = (float) (3.0/4.0);
	// 欢迎页延迟显示时间
	private final int DELAY_SHOW_TIME = 1500;
	// 闪屏图片高度占屏幕高度的比率
	private final float FLASH_IMAGE_HEIGHT_RATE = (float)(18.0/25);
	
	// 闪屏图片显示View
	private ImageView mFlashImage;
	/**
	 * Scaled image shown in mFlashImage; recycled in onDestroy.
	 */
	private Bitmap mBitmap;
	/**
	 * Decoded file; normally non-null only inside onShow between decode and recycle, so onDestroy
	 * recycles it only if onShow stopped midway.
	 */
	private Bitmap mBitmapOrigin;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActiveManager.reportStartup(getApplicationContext());
		doWelcome();
	}

	private void doWelcome() {
		
		// 检查账户信息
		if (!AccountUtils.getInstance().isLoggedIn()) {
			// For a logged-out user, account state is reset through the logout handler before
			// moving on.
			AccountChangeHandler.onLogout();
		}
		
		// 欢迎页显示一定的时间后进入主页
		new Handler().postDelayed(new EnterMainTask(this), TimeUnit.SECONDS.toMillis(1));
	}
	
	final void enterMainActivity() {
		
		// Push work is restarted with the account's credential only for non-anonymous accounts.
		if (!AccountUtils.getInstance().isAnonymous()) {
			PushHelper.restartWork(getApplicationContext(), AccountUtils.getInstance().getBduss());
			Logger.info(TAG, "sendActiveUser：注册登录成功");
		}
		
		startActivity(new Intent(getApplicationContext(), DirectorMainActivity.class));
		
		// Finishing keeps the welcome screen out of the back stack.
		finish();
	}

	@Override
	protected void onDestroy() {
		
		//关闭日志
		Logger.close();
		
		super.onDestroy();
		
		// Takes the same lock as onShow, so bitmaps are not recycled while they are being decoded
		// or scaled.
		synchronized (mLock) {
			Logger.info(TAG, "navigate isRecycled begin: " + System.currentTimeMillis());
			
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
				mBitmap = null;
				Logger.info(TAG, "navigate isRecycled done: " + System.currentTimeMillis());
			}
			if (mBitmapOrigin != null && !mBitmapOrigin.isRecycled()) {
				mBitmapOrigin.recycle();
				mBitmapOrigin = null;
				Logger.info(TAG, "recycle bitmap");
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info(TAG, "onActivityResult:" + requestCode + "," + resultCode);
		
		 // Any result ends in finish; on RESULT_OK the main screen is started first.
		 if(Activity.RESULT_OK == resultCode) {
			 enterMainActivity();
		 }
		 
		 finish();
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.welcome;
	}

	@Override
	protected void initView() {
		
		mFlashImage = (ImageView) findViewById(R.id.flash_image);
		
		// getService picks its helper by name, and the result is cast to IAdvertiseShowManageable
		// at this assignment.
		mAdvertiseManager = getService(BaseActivity.ADVERTISE_SHOW_SERVICE);
	}
	
	/**
	 * Target height is the smaller of 18/25 of the screen height and the height that keeps the
	 * aspect ratio at full screen width. Example: screen 1080x1920, image 720x1280: the cap is
	 * 1382.4, the proportional height is 1280*1080/720 = 1920, so the result is 1080 by 1382.4.
	 */
	private Bitmap getZoomImage(Bitmap bitmapOrigin) {
		
		if (bitmapOrigin == null) {
			return null;
		}
		
		// 屏幕尺寸
		int screenWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();
		
		// 图片尺寸
		float bitmapWidth = bitmapOrigin.getWidth();
		float bitmapHeight = bitmapOrigin.getHeight();
		
		//等比例缩放
		float setHeight = screenHeight * FLASH_IMAGE_HEIGHT_RATE;
		float standHeight = bitmapHeight * screenWidth / bitmapWidth;
		
		float realHeight = setHeight < standHeight ? setHeight : standHeight;
		
		return ImageUtil.scaleBitmap(this.getApplicationContext(), bitmapOrigin, screenWidth, realHeight);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		if(mAdvertiseManager != null) {
			// Registered here and unregistered in onPause, so advert callbacks arrive only while
			// the screen is resumed.
			mAdvertiseManager.registerListener(this);
		}
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		if(mAdvertiseManager != null) {
			mAdvertiseManager.unregisterListener(this);
		}
		
		if (mFlashImage != null) {
			// Stops the fade-in when the screen leaves the front.
			mFlashImage.clearAnimation();
		}
	}
	
	/**
	 * 欢迎页不响应返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// For the back key super.onKeyDown is skipped, so the activity's own back handling does
		// not start; other keys go to super.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onShow(IAdvertiseShowable advertiseShowable) {
		
		// Nothing to show when the view is missing or no flash image file exists.
		if (null == mFlashImage || !FlashScreenAdvertise.isFlashImageExist()) {
			return;
		}
		
		Logger.info(TAG, "navigate flash image onshow");
		Logger.info(TAG, "navigate time begin: " + System.currentTimeMillis());

		try {
			synchronized (mLock) {
				// Activity已结束时不再显示图片
				if (isFinishing())
					return ;
				
				mBitmapOrigin = BitmapFactory.decodeFile(FlashScreenAdvertise.FLASH_IMAGE_PATH);

				if (mBitmapOrigin == null) {
					Logger.info(TAG, "bitmap decode error");
					return;
				}

				mBitmap = getZoomImage(mBitmapOrigin);
				// The original is recycled right after scaling, so only the scaled copy is kept.
				mBitmapOrigin.recycle();
				mBitmapOrigin = null;
				 
				if(mBitmap == null) {
					return;
				}
			
				
				mFlashImage.setImageBitmap(mBitmap);
				
				// 采用动画显示效果
				Animation alphaAnimation = AnimationUtils.loadAnimation(this,
						R.anim.flash_screen_alpha);
				mFlashImage.startAnimation(alphaAnimation);
				mFlashImage.setVisibility(View.VISIBLE);
				
				Logger.info(TAG, "navigate time end: " + System.currentTimeMillis());
			}
		} catch (Exception e) {
			// Any failure while decoding, scaling or animating is logged, and the screen just
			// stays without the image.
			Logger.error(TAG, e.getMessage(), e);
		}
	}

}
