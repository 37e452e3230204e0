package com.baidu.netdisk.play.director.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.ui.account.LoginPresenter;
import com.baidu.netdisk.standin.AppHost;
import com.baidu.netdisk.standin.VideoService;
import com.baidu.sapi2.SapiWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * What the director screen tests share: reading what a screen shows, the user's gestures, and
 * signing in as the login screen does (with the user's info, so the app knows the uk).
 */
public final class DirectorScreens {

    private DirectorScreens() {
    }

    /**
     * Pumps the app (as AppHost.pump) until the condition holds; fails after 40 s, as jobs on a
     * loaded machine take their time.
     */
    public static void await(AppHost host, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 40000;
        frame(host);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            frame(host);
        }
    }

    /** Pumps, then lets the main looper's clock run one frame, so layout passes and short delays run. */
    public static void frame(AppHost host) {
        host.pump();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /**
     * Signs in as the login screen does: the passport page takes the user's name and password,
     * then the app's LoginPresenter stores the account and the user's info (uk, names).
     */
    public static void signInWithInfo(AppHost host, String name) {
        SapiWebView page = new SapiWebView(host.app);
        page.loadLogin();
        page.submitLogin(name, "secret");
        new LoginPresenter().login(null);
        await(host, () -> AccountUtils.getInstance().getUk() != 0);
    }

    /** The BDUSS the app holds for its signed-in user. */
    public static String bduss() {
        return AccountUtils.getInstance().getBduss();
    }

    /**
     * Makes a video for the signed-in user on the server, as the app's create and publish
     * requests do, and returns its id. It is published with desc unless desc is null (a draft).
     */
    public static long makeVideo(AppHost host, String desc) throws Exception {
        String made = post(host, "/director/create", "img_ids=%5B901%2C902%5D&theme_id=1&music_id=0");
        long id = Long.parseLong(made.replaceAll(".*\"video_id\":(\\d+).*", "$1"));
        // Publishing waits for the server to have made it.
        long deadline = System.currentTimeMillis() + 20000;
        while (desc != null && !post(host, "/director/publish", "video_id=" + id + "&desc="
                + URLEncoder.encode(desc, "UTF-8")).contains("\"errno\":0")) {
            assertTrue("not made", System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }
        return id;
    }

    private static String post(AppHost host, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host.server.domain() + path)
                .openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Cookie", "BDUSS=" + bduss());
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        Scanner answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return answer.hasNext() ? answer.next() : "";
    }

    /** The texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first visible child of a list whose texts hold the given text, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger put down at (x, y), moved by dy in steps, and lifted. dy 0 is a tap. */
    public static void drag(View view, float x, float y, float dy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10 && dy != 0; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x,
                    y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Review refuses every video the public sees now (as if it had been taken down); returns
     * their ids for restore. Video ids are given in a row from the first one.
     */
    public static List<Long> refusePublicVideos(VideoService video) {
        List<Long> ids = new ArrayList<Long>();
        for (long id = 5001; video.video(id) != null; id++) {
            VideoService.Video v = video.video(id);
            if (v.published && !v.deleted && v.misStatus == 0) {
                v.misStatus = 1;
                ids.add(id);
            }
        }
        return ids;
    }

    /** Lets the public see again the videos refusePublicVideos took down. */
    public static void restore(VideoService video, List<Long> ids) {
        for (long id : ids) {
            video.video(id).misStatus = 0;
        }
    }
}
