/*
 * Builds a MimeTypeRegistry from an XML pull parser. It walks the events to the end of the
 * document and registers the extension and mimetype attributes of each type element. parse must
 * run before parseMimeTypes, because parse stores the parser that the walk reads.
 */
package com.baidu.netdisk.localfile.utility;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析文件类型的XMl
 */
public class MimeTypesXmlParser {

    private MimeTypeRegistry registry;
    private XmlPullParser parser;

    public MimeTypesXmlParser() {
    }

    public MimeTypeRegistry parse(XmlResourceParser parser) throws IOException, XmlPullParserException {
        this.parser = parser;
        return parseMimeTypes();
    }

    public MimeTypeRegistry parseMimeTypes() throws IOException, XmlPullParserException {
        registry = new MimeTypeRegistry();
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();

            if (eventType == XmlPullParser.START_TAG) {

                // Only start tags named type are read, and all other elements are passed over. A
                // later entry for the same extension overwrites the earlier one in the registry's
                // map.
                if (name.equals("type")) {
                    readTypeEntry();
                }

            }

            eventType = parser.next();
        }

        return registry;

    }

    private void readTypeEntry() {
        String extension = parser.getAttributeValue(null, "extension");
        String mimeType = parser.getAttributeValue(null, "mimetype");
        registry.register(extension, mimeType);
    }

}
