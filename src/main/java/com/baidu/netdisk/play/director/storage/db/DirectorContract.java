/*
 * Holds the content authority and base URI, both built from the app package name, plus helpers
 * that read options from query parameters of request URIs.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.AppInfo;

public class DirectorContract {
    public static final String AUTHORITY = AppInfo.packageName + ".director";
    
    public static final Uri baseUri = Uri.parse("content://" + AUTHORITY);
    
    /**
     * A missing or empty is_notify means notify. Any other value goes through
     * Boolean.parseBoolean, so only "true" in any case gives true, and "yes" gives false.
     */
    static boolean isNotify(Uri uri) {
        String isNotify = uri.getQueryParameter("is_notify");
        return TextUtils.isEmpty(isNotify) ? true
                : Boolean.parseBoolean(isNotify);
    }
    
    public interface VideoColums extends BaseColumns {
        
    }
    
    public interface ThemeVideoColumns extends BaseColumns {
        
    }
    
    public interface PeopleColumns extends BaseColumns {
        
    }
    
    public interface CreateVideoUploadTasksColumns extends BaseColumns {
        
    }
    
    public interface VideoDetailColumns extends BaseColumns {
        
    }
    
    public interface HotResourceColumns extends BaseColumns {
        
    }
    
    public interface ThemeMusicColumns extends BaseColumns {
        
    }
    
    public interface VideoThumbnails extends BaseColumns {
        
    }
    
    /**
     * The bduss query value is passed through Uri.decode once more before it is returned.
     */
    static String getBduss(Uri uri) {
        return Uri.decode(uri.getQueryParameter("bduss"));
    }
    
}
