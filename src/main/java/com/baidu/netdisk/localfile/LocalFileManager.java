package com.baidu.netdisk.localfile;

import android.content.res.XmlResourceParser;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.localfile.utility.MimeTypeRegistry;
import com.baidu.netdisk.localfile.utility.MimeTypesXmlParser;
import com.baidu.netdisk.resource.MimeTypes;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 本地文件的全局设置：置顶的文件名和文件类型注册表
 */
public class LocalFileManager {
    private static final String TAG = "LocalFileManager";

    /**
     * The app's own folder name, which FileNameComparator sorts before every other name.
     */
    private static String specialFileName;

    /**
     * Read once from the mimetypes xml resource; null until the first lookup.
     */
    private static MimeTypeRegistry mimeTypeRegistry;

    /**
     * 初始化
     *
     * @param specialFileName 排在最前面的文件名
     */
    public static void init(String specialFileName) {
        LocalFileManager.specialFileName = specialFileName;
    }

    public static String getSpecialFileName() {
        return specialFileName;
    }

    /**
     * 根据文件名获取MimeType
     *
     * @param filename 文件名
     * @return the platform's type, else the one of the app's registry, else null
     */
    public static String getMimeType(String filename) {
        MimeTypeRegistry registry = getMimeTypeRegistry();
        if (registry == null) {
            return null;
        }
        return registry.getMimeType(filename);
    }

    /**
     * Parses res/xml/mimetypes on first use. A failed parse is logged and tried again on the next
     * lookup.
     */
    private static synchronized MimeTypeRegistry getMimeTypeRegistry() {
        if (mimeTypeRegistry == null) {
            XmlResourceParser parser = BaseApplication.getInstance().getResources().getXml(MimeTypes.mimetypes);
            try {
                mimeTypeRegistry = new MimeTypesXmlParser().parse(parser);
            } catch (XmlPullParserException e) {
                Logger.warn(TAG, "parse mimetypes", e);
            } catch (IOException e) {
                Logger.warn(TAG, "read mimetypes", e);
            } finally {
                parser.close();
            }
        }
        return mimeTypeRegistry;
    }
}
