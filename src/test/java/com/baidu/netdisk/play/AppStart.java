package com.baidu.netdisk.play;

import static com.baidu.netdisk.standin.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.play.director.ui.DirectorMainActivity;
import com.baidu.netdisk.play.ui.Navigate;
import com.baidu.netdisk.standin.AppHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a user would, against the stand-in server, and prints what it started and
 * shows: the application from the manifest, the launcher activity, and the main screen it hands
 * on to. Not a test (its name keeps `mvn test` from running it); run it with
 * {@code mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Robolectric has created the manifest's application and run its onCreate; the host
        // starts the stand-in server and runs the service the application started.
        AppHost host = AppHost.start();
        print("stand-in server on " + host.server.domain());
        print("application " + host.app.getClass().getName() + " started");
        host.pump();
        for (Intent intent : host.started) {
            print("  service " + intent.getComponent().getShortClassName()
                    + (intent.getAction() == null ? "" : " " + intent.getAction()));
        }

        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        Navigate navigate = Robolectric.buildActivity(Navigate.class, launcher).setup().get();
        print("launcher activity " + launcher.getComponent().getClassName() + " shows " + texts(
                navigate.getWindow().getDecorView()));

        // Navigate hands on after one second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent main = shadowOf(navigate).getNextStartedActivity();
        print("after 1 s it started " + main.getComponent().getClassName() + " and is "
                + (navigate.isFinishing() ? "finishing" : "still open"));
        assertEquals(DirectorMainActivity.class.getName(), main.getComponent().getClassName());

        DirectorMainActivity activity = Robolectric.buildActivity(DirectorMainActivity.class, main).setup().get();
        print("main screen " + activity.getClass().getName());
        print("  tabs " + texts(activity.findViewById(R.id.pager_tab_strip)));
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.listview);
        host.waitFor(() -> !hotList(list).isEmpty());
        print("  hot list (from the server)");
        for (String entry : hotList(list)) {
            print("    " + entry);
        }
        Intent next;
        while ((next = shadowOf((Activity) activity).getNextStartedActivity()) != null) {
            print("  it started " + next.getComponent().getClassName());
        }
    }

    private static void print(String line) {
        System.out.println(line);
    }

    /** The descriptions of the hot list's rows on screen. */
    private static List<String> hotList(ViewGroup list) {
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView desc = (TextView) list.getChildAt(i).findViewById(R.id.video_desc);
            if (desc != null) {
                entries.add(desc.getText().toString());
            }
        }
        return entries;
    }
}
