/*
 * Builds a ViewPager with three titled blank pages and attaches a PagerFixedTabStrip to it, then
 * checks the link both ways. A page change in the pager moves the selected tab and is passed on to
 * the strip's listener, and a tap on a tab turns the pager. The listener is set after
 * setViewPager, and the recorded positions show which changes reached it.
 */
package com.baidu.netdisk.widget.pagertabstrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PagerFixedTabStripTest {

    @Test
    public void tabsFollowThePagerAndTapsTurnIt() {
        // A set-up activity supplies the context the views need.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new TitledAdapter("hot", "mine", "draft"));
        PagerFixedTabStrip strip = new PagerFixedTabStrip(activity);
        final List<Integer> selected = new ArrayList<Integer>();
        strip.setViewPager(pager);
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        // One tab per adapter page, each labelled with its page title.
        assertEquals(3, strip.getChildCount());
        assertEquals("mine", ((TextView) strip.getChildAt(1)).getText().toString());
        // The pager starts at page 0, so the first tab starts selected.
        assertTrue(strip.getChildAt(0).isSelected());

        // The pager moves: the strip marks the new tab and passes the change on.
        pager.setCurrentItem(2);
        assertTrue(strip.getChildAt(2).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());

        // A tap on a tab turns the pager to that page.
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        // Two changes reached the listener: 2 from setCurrentItem, then 1 from the tap.
        assertEquals(2, selected.size());
        assertEquals(Integer.valueOf(1), selected.get(1));
    }

    private static class TitledAdapter extends PagerAdapter {
        private final String[] titles;

        TitledAdapter(String... titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a blank view added to the container and used as its own key, which
            // isViewFromObject compares by identity.
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
