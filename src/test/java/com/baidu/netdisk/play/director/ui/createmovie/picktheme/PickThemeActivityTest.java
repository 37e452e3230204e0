package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.standin.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking the theme of a new video, as the picture picker opens PickThemeActivity with the draft.
 */
@RunWith(RobolectricTestRunner.class)
public class PickThemeActivityTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.closeScreens();
        // The theme picker's choice outlives the screen in the app's settings.
        ConfigManager.getInstance().remove("SELECTED_THEME_ID");
        ConfigManager.getInstance().remove("LAST_MODIFY_IS_THEME");
        ConfigManager.getInstance().commit();
        AccountUtils.getInstance().logout(host.app);
    }

    @Test
    public void theServersThemesAreListedAndTheChosenOneIsKept() throws Exception {
        host = AppHost.start();
        String bduss = host.signIn("movie-theme-" + System.nanoTime()).bduss;
        // A new theme list on the server, which the screen fetches.
        host.server.video.publishConfig();
        // The draft as the picture picker keeps it: a new video under a temporary id.
        VideoDetailInfo draft = new VideoDetailInfo();
        draft.videoId = -System.currentTimeMillis();
        DirectorDbHelper2 db = new DirectorDbHelper2(bduss);
        assertTrue(db.insertVideo(draft.videoId, "/sdcard/DCIM/a.png", true));

        PickThemeActivity activity = open(draft);
        ListView list = (ListView) activity.findViewById(R.id.listview_theme);
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), themeIds(list.getAdapter()));
        // Each row shows its theme's name as the image the server serves for it (120 px wide).
        host.waitFor(() -> list.getChildCount() > 0 && nameWidths(list).stream().allMatch(width -> width == 120));
        // A new video first takes the first theme.
        host.waitFor(() -> db.getVideoDetail(draft.videoId).videoThemeId == 1);
        // The save reloads the theme list, and a reload reads the saved choice back into the
        // screen: let it land before the user picks again, as a user's tap would.
        host.waitFor(() -> ConfigManager.getInstance().getInt("SELECTED_THEME_ID") == 1);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            host.pumpFor(100);
        }
        assertEquals(Arrays.asList(true, false, false, false), selected(list));

        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        assertEquals(Arrays.asList(false, false, true, false), selected(list));
        host.waitFor(() -> db.getVideoDetail(draft.videoId).videoThemeId == 3);
        assertEquals(103, db.getVideoDetail(draft.videoId).videoMusicId);

        // Back to the pictures and on again: the picker opens with the same theme chosen.
        activity.finish();
        ListView again = (ListView) open(draft).findViewById(R.id.listview_theme);
        host.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList(false, false, true, false), selected(again));
    }

    private PickThemeActivity open(VideoDetailInfo draft) {
        Intent intent = new Intent(host.app, PickThemeActivity.class)
                .putExtra(PickThemeActivity.EXTRA_VIDEO_DETAIL_INFO, draft);
        return host.open(PickThemeActivity.class, intent);
    }

    private static List<Long> themeIds(ListAdapter adapter) {
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getItemId(i));
        }
        return ids;
    }

    /** The width of the name image each row on the screen shows, 0 for none. */
    private static List<Integer> nameWidths(ListView list) {
        List<Integer> widths = new ArrayList<Integer>();
        for (int i = 0; i < list.getChildCount(); i++) {
            Drawable name = ((ImageView) list.getChildAt(i).findViewById(R.id.imageview_name)).getDrawable();
            widths.add(name instanceof BitmapDrawable ? ((BitmapDrawable) name).getBitmap().getWidth() : 0);
        }
        return widths;
    }

    /** Whether each theme's row shows it as the chosen one. */
    private static List<Boolean> selected(ListView list) {
        List<Boolean> selected = new ArrayList<Boolean>();
        String chosen = list.getContext().getString(R.string.director_pick_theme_radio_selected);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            boolean radio = row.findViewById(R.id.imageview_pick_theme_radio).isSelected();
            String text = ((TextView) row.findViewById(R.id.textview_pick_theme)).getText().toString();
            assertEquals(radio, chosen.equals(text));
            selected.add(radio);
        }
        return selected;
    }
}
