package com.baidu.netdisk.widget.pagertabstrip;

import android.view.View;

/**
 * Implemented by a pager adapter that draws its own tabs. PagerFixedTabStrip then asks it for
 * each page's tab instead of making a text tab from the page title.
 */
public interface PagerTabProvider {
    /**
     * @param position page index
     * @return a new view for that page's tab
     */
    View getTab(int position);
}
