/*
 * Binds a list of ItemView pages to a CustomViewPager and keeps a PageIndexView in step with the
 * selected page. Every page-change event is also passed to an optional OnPagerSelectedListenner.
 * Setup runs once in the constructor and is silently skipped if the pager or the index view is
 * null or the list is empty. clear releases every page and sets the list to null.
 */
package com.baidu.netdisk.play.ui.manager;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.play.ui.bean.ItemView;
import com.baidu.netdisk.play.ui.widget.CustomViewPager;
import com.baidu.netdisk.widget.PageIndexView;

import java.util.List;

public class ViewPagerManager
        implements
            ViewPager.OnPageChangeListener {
    private static final String TAG = "ViewPagerManager";
    private final CustomViewPager mViewPager;
    private final PageIndexView mPageIndexView;
    /**
     * Set to null by clear, and getPageSize treats null as zero pages.
     */
    List<ItemView> mItemList;
    private  OnPagerSelectedListenner mOnPagerSelectedListenner;
    

    public ViewPagerManager(CustomViewPager vp, PageIndexView piv,
                            List<ItemView> itemList) {
        this.mViewPager = vp;
        this.mPageIndexView = piv;
        this.mItemList = itemList;
        init();
    }
    private boolean init() {
        boolean isInited = false;
        // When setup is skipped, no adapter and no page listener are attached, and the constructor
        // ignores the result.
        if (mViewPager == null || mPageIndexView== null || CollectionUtils.isEmpty(mItemList)){
            return isInited;
        }
        mViewPager.setAdapter(new ViewPagerAdapter(this));
        mViewPager.setOnPageChangeListener(this);
        // The index view receives one less than the page count, so 3 pages pass 2.
        mPageIndexView.initIndexView(mItemList.size()- 1);
        isInited = true;
        return isInited;
    }
    /**
     * 设置是否可以滑动
     * 
     * @param canScroll
     */
   public void setScrollable(boolean canScroll) {
        mViewPager.setScrollable(canScroll);
    }
   /**
    * 
    *	获得页面大小
    *
    */
  public int getPageSize() {
      return mItemList != null?mItemList.size():0;
  }

 /**
  * 
  * 设置是否可以触碰
  * 
  * @param isTouchable
  */

   public void setTouchable(boolean isTouchable) {
       mViewPager.setTouchable(isTouchable);
   }
   /**
    * 
    * 设置 页面选中监听器
    * 
    * @param pagerSelectedListenner
    *
    */
  public void setOnPagerSelectedListenner(OnPagerSelectedListenner pagerSelectedListenner) {
      this.mOnPagerSelectedListenner = pagerSelectedListenner;
  }

  /**
   * 
   * 滑动到指定位置
   * 
   * @param position
   *
   */
public void scroll2Positon(int position) {
	// Reaches a far target in animated jumps of two pages. From 0 to 5 it sets 2, then 4, then 5.
	// A target at or before current plus 2 is set in one call.
	int currentItem = getCurrentShowItemPos()+2;
	while (position > currentItem) {
		mViewPager.setCurrentItem(currentItem,true);
		currentItem+=2;
	}
	mViewPager.setCurrentItem(position,true);
}
/**
 * 
 * 获得当前出现的item位置
 * 
 */
public int getCurrentShowItemPos() {
	return mViewPager.getCurrentItem();
}
    @Override
    public void onPageScrollStateChanged(int state) {
        // Scroll state and scroll offsets go straight to the listener when one is set.
        if (mOnPagerSelectedListenner != null){
            mOnPagerSelectedListenner.onPageScrollStateChanged( state);
        }

    }
    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        if (mOnPagerSelectedListenner != null) {
            mOnPagerSelectedListenner.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
    @Override
    public void onPageSelected(int position) {
        mPageIndexView.selectedIndexView(position);
        // Positions at or beyond getPagerCount hide the indicator, and a two-page list hides it on
        // every page. The listener is told after this.
        if (position  >= mPageIndexView.getPagerCount()) {
            mPageIndexView.setVisibility(View.GONE);
        } else{
        	if(mItemList.size() == 2) {
        		mPageIndexView.setVisibility(View.GONE);
        	} else {
                mPageIndexView.setVisibility(View.VISIBLE);	
        	}
        }
        if (mOnPagerSelectedListenner != null) {
            mOnPagerSelectedListenner.onPageSelected(position);
        }
    }

    public void clear(){
        // Each page drops its cached view first, then the list is emptied and released.
        for(ItemView itemView : mItemList){
            itemView.clearView();
        }
        mItemList.clear();
        mItemList = null;
    }

    public interface OnPagerSelectedListenner {

        /**
         * 滑动状态改变
         */
        public void onPageScrollStateChanged(int arg0);

        /**
         * 滑动对象的位移动作
         */
        public void onPageScrolled(int arg0, float arg1, int arg2);

        /**
         * 滑动到指定索引
         * 
         * 
         */
        public void onPageSelected(int arg0);
    }
}
