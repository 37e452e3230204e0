package com.baidu.netdisk.play.ui.manager;

/**
 * ViewPagerManager forwards each ViewPager page change event here unchanged.
 */
public interface ViewPagerManager$OnPagerSelectedListenner {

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
