package com.baidu.netdisk.standin;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * A content resolver that tells observers of a change as Android's does: an observer hears a
 * change of its own uri and of the uri's ancestors (and, if it asked, of its descendants).
 * Robolectric's own shadow leaves out the ancestors, so a cursor on "theme/videos/0" never hears
 * a change of "theme/videos". Named for the whole suite in robolectric.properties.
 */
@Implements(ContentResolver.class)
public class ShadowTreeNotifyingContentResolver extends ShadowContentResolver {

    @Implementation
    @Override
    protected void notifyChange(Uri uri, ContentObserver observer, int flags) {
        super.notifyChange(uri, observer, flags);
        List<Object> entries = ReflectionHelpers.getStaticField(ShadowContentResolver.class, "contentObservers");
        for (Object entry : entries) {
            Uri registered = ReflectionHelpers.getField(entry, "uri");
            ContentObserver listener = ReflectionHelpers.getField(entry, "observer");
            if (listener != observer && isBelow(registered, uri)) {
                listener.dispatchChange(false, uri);
            }
        }
    }

    /** True when registered lies strictly below changed in the path tree (same scheme and authority). */
    private static boolean isBelow(Uri registered, Uri changed) {
        if (!String.valueOf(registered.getScheme()).equals(String.valueOf(changed.getScheme()))
                || !String.valueOf(registered.getAuthority()).equals(String.valueOf(changed.getAuthority()))) {
            return false;
        }
        List<String> below = registered.getPathSegments();
        List<String> above = changed.getPathSegments();
        return below.size() > above.size() && below.subList(0, above.size()).equals(above);
    }
}
