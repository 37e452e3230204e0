package com.baidu.netdisk.play.director.ui;

import static com.baidu.netdisk.standin.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.standin.StandInServer;
import com.baidu.netdisk.standin.StandInSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The in-app web page: it loads the page it is given under the given title, keeps web links in
 * place and hands other links to the app that takes them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsThePageAndPassesOtherLinksOn() {
        StandInServer server = StandInSettings.apply();
        String page = "http://" + server.domain() + "/director/topic/travel";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.WEB_URL, page).putExtra(WebActivity.WEB_TITLE, "Travel");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(activity.findViewById(R.id.title_bar_root_view)).contains("Travel"));

        String next = "http://" + server.domain() + "/director/topic/pets";
        // Returning true means the client handled the link itself, and the last loaded URL shows
        // it loaded the link in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        // A tel: link is not loaded; the activity starts a VIEW intent carrying the same URI
        // instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:12345");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:12345"), dial.getData());
    }
}
