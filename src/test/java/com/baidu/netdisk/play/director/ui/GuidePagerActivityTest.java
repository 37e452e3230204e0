package com.baidu.netdisk.play.director.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.baidu.netdisk.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide shown before the first use: its pages go by, and passing the last one (or skipping)
 * hands back to the main screen with RESULT_OK, which starts the version check there.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidePagerActivityTest {

    @Test
    public void pagesThroughTheGuideAndEndsPastItsLastPage() {
        GuidePagerActivity guide = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pages.getAdapter().getCount());

        pages.setCurrentItem(1);
        assertFalse(guide.isFinishing());
        // The last page is see-through: reaching it leaves the guide.
        pages.setCurrentItem(2);
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());

        GuidePagerActivity skipped = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
        skipped.findViewById(R.id.skip_button).performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(skipped).getResultCode());
    }
}
