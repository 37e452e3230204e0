/*
 * Shows a first-run guide as a pager of three images, where the last image is transparent. The
 * index dots cover only the two real pages. While the user drags from page 1 toward the
 * transparent page, the bottom skip button and dots are swapped for a skip button inside page 1.
 * Landing on the transparent page, pressing back or pressing skip all end in enterMainActivity,
 * which finishes with RESULT_OK. GuidePagerAdapter reads the page count and image ids from the
 * activity and stores page 1's skip button back into it.
 */
package com.baidu.netdisk.play.director.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.widget.PageIndexView;

/**
 * 新手引导页<br/>
 * 
 */
public class GuidePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "GuidePagerActivity";

    /**
     * 页的数目，通过图片的长度获得,此值为 mImgs.length, 最后一页为透明的图片
     */
    int mPageCount;

    /**
     * 图片引索
     */
    final int[] mImgs = { R.drawable.user_guide_1, R.drawable.user_guide_2, R.drawable.transparent };

    /**
     * 索引小圆点
     */
    private PageIndexView mPageIndexView;

    /**
     * 跳过按钮
     */
    private Button mSkipButton;
    
    /**
     * 跳过按钮在Pager里面
     */
    Button mSkipButtonInPager;

    @Override
    protected int getLayoutId() {

        return R.layout.guide_pager_activity_layout;
    }

    @Override
    protected void initView() {

        // With three images this is 3, which makes page 1 the last real page and page 2 the
        // transparent exit page.
        mPageCount = mImgs.length;

        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new GuidePagerAdapter(this, this));
        mViewPager.setOnPageChangeListener(this);

        // 不需要最后一页
        mPageIndexView = (PageIndexView) findViewById(R.id.page_index_view);
        // Passing 2 gives one dot for each real picture.
        mPageIndexView.initIndexView(mPageCount - 1);

        mSkipButton = (Button) findViewById(R.id.skip_button);
        mSkipButton.setOnClickListener(new EnterMainClickListener(this));

    }

    @Override
    public void onBackPressed() {
        enterMainActivity();
    }

    /**
     * 回到主界面
     */
    final void enterMainActivity() {
        // The result is set before finish, so the caller's onActivityResult receives RESULT_OK.
        setResult(RESULT_OK);
        finish();

        // A transition override takes effect only when called right after finish, so it must stay
        // after that call.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    	// This stays null until the adapter builds page 1; until then no button swapping happens.
    	if (mSkipButtonInPager != null) {
    		
			// With three pages this tests position 1. Any drag from page 1 toward page 2 gives a
			// positive pixel offset, which shows the in-pager button, while any other position
			// restores the bottom controls.
			if (position == mPageCount - 2 && positionOffsetPixels > 0) {
				
				mPageIndexView.setVisibility(View.GONE);
				mSkipButton.setVisibility(View.GONE);
				mSkipButtonInPager.setVisibility(View.VISIBLE);
				
			} else {
				
				mSkipButton.setVisibility(View.VISIBLE);
				mSkipButtonInPager.setVisibility(View.GONE);
				mPageIndexView.setVisibility(View.VISIBLE);
			}
		}
    }

    @Override
    public void onPageSelected(int position) {

        // Positions 0 and 1 update the dots. Reaching position 2, the transparent page, closes the
        // guide, so swiping past the last picture enters the main screen.
        if (position < mPageCount - 1) {
            mPageIndexView.selectedIndexView(position);
        } else {

            enterMainActivity();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 进入引导页<br/>
     * 
     * @param activity
     * @param requestCode
     */
    public static void startGuideActivity(final Activity activity, final int requestCode) {

        activity.startActivityForResult(new Intent(activity, GuidePagerActivity.class), requestCode);
    }

    /**
     *
     * 引导页适配器
     * 
     */
    class GuidePagerAdapter extends PagerAdapter {

        private final GuidePagerActivity mActivity;

        private Context mContext;

        GuidePagerAdapter(final GuidePagerActivity activity, Context context) {
            this.mActivity = activity;
            this.mContext = context;
        }

        @Override
        public int getCount() {

            return mActivity.mPageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the inflated view itself, so the view doubles as the page
            // key.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.guide_image_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.row_icon);

            // Page 1 is built when page 0 is shown, because ViewPager creates a neighbour page
            // ahead by default, so the button is available before the user drags.
            if (position == mActivity.mPageCount - 2) {
            	mActivity.mSkipButtonInPager = (Button) view.findViewById(R.id.skip_button_in_pager);
            }
            
            // The position indexes mImgs directly, so getCount must not exceed the array length.
            imageView.setImageResource(mActivity.mImgs[position]);
            container.addView(view, 0);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

    }

}
