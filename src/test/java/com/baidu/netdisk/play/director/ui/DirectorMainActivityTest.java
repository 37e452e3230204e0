package com.baidu.netdisk.play.director.ui;

import static com.baidu.netdisk.standin.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.videolist.DetailVideoActivityTest;
import com.baidu.netdisk.play.director.ui.videolist.TopicVideoListActivity;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.standin.Screens;
import com.baidu.netdisk.standin.VideoService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen as the app opens it: its two tabs, the hot list from the server with its
 * topic banner, pull-down refresh and the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectorMainActivityTest {

    /** The stand-in's first video id. */
    private static final long FIRST_VIDEO = 5001;

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheHotListAndPullingDownLoadsItAgain() {
        AppHost host = AppHost.start();
        host.signIn("ui-main");
        DirectorMainActivity activity = Robolectric.buildActivity(DirectorMainActivity.class).setup().get();
        assertEquals(Arrays.asList("Hot", "Mine"), texts(activity.findViewById(R.id.pager_tab_strip)));
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.listview);
        View empty = activity.findViewById(R.id.empty_view);
        // The hottest videos first: plays and likes.
        host.waitFor(() -> texts(list).contains("Sunset by the sea"));
        assertTrue(texts(list).indexOf("Sunset by the sea") < texts(list).indexOf("Weekend in the hills"));
        assertEquals(View.GONE, empty.getVisibility());

        // Review takes every video down: a pull on the list asks again and finds none.
        List<Long> refused = refusePublicVideos(host.server.video, FIRST_VIDEO);
        try {
            Screens.drag(list, 160, 5, 400);
            host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertTrue(texts(empty).contains(activity.getString(R.string.video_list_empty)));
            assertEquals(View.GONE, list.getVisibility());
        } finally {
            restore(host.server.video, refused);
        }
    }

    @Test
    public void aTopicOfTheBannerOpensItsVideos() {
        AppHost host = AppHost.start();
        host.signIn("ui-topic");
        DirectorMainActivity activity = Robolectric.buildActivity(DirectorMainActivity.class).setup().get();
        // The banner heads the list; it shows the first topic (the tag "travel").
        host.waitFor(() -> activity.findViewById(R.id.viewpager) != null
                && ((ViewGroup) activity.findViewById(R.id.viewpager)).getChildCount() > 0);
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.viewpager);
        View shown = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                shown = banner.getChildAt(i);
            }
        }
        shadowOf(activity).clearNextStartedActivities();
        shown.findViewById(R.id.row_icon).performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicVideoListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("travel", topic.getStringExtra(TopicVideoListActivity.TOPIC_VIDEO_LIST_TAG));

        // The topic's page: the videos of its tag, newest first. Videos that other tests published
        // after the seeded "Weekend in the hills" would come before it, so they are taken down for
        // the while.
        List<Long> refused = refusePublicVideos(host.server.video,
                DetailVideoActivityTest.idOf(host, "Weekend in the hills") + 1);
        try {
            TopicVideoListActivity topicActivity = Robolectric.buildActivity(TopicVideoListActivity.class, topic)
                    .setup().get();
            ViewGroup videos = (ViewGroup) topicActivity.findViewById(R.id.video_list);
            host.waitFor(() -> texts(videos).contains("Weekend in the hills"));
            assertTrue(texts(Screens.row(videos, "Weekend in the hills")).contains("travel"));
        } finally {
            restore(host.server.video, refused);
        }
    }

    /**
     * Review refuses every video from the given id on that the public sees now (as if it had been
     * taken down); returns their ids for restore. Video ids are given in a row from the first one.
     */
    private static List<Long> refusePublicVideos(VideoService video, long from) {
        List<Long> ids = new ArrayList<Long>();
        for (long id = from; video.video(id) != null; id++) {
            VideoService.Video v = video.video(id);
            if (v.published && !v.deleted && v.misStatus == 0) {
                v.misStatus = 1;
                ids.add(id);
            }
        }
        return ids;
    }

    /** Lets the public see again the videos refusePublicVideos took down. */
    private static void restore(VideoService video, List<Long> ids) {
        for (long id : ids) {
            video.video(id).misStatus = 0;
        }
    }
}
