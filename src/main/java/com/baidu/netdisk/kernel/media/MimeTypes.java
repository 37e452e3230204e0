/*
 * Builds two fixed lookup tables when the object is constructed: a list of MIME type strings and a
 * map from file extension to MIME type. The constructor creates both empty collections and then
 * fills them through populateTables, so every instance starts with the same contents and no other
 * state.
 */
package com.baidu.netdisk.kernel.media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MimeTypes {
	 /**
	  * Keys are lowercase extensions that include the leading dot, such as ".mkv". HashMap lookups
	  * are case-sensitive, so ".MKV" finds nothing.
	  */
	 private Map<String, String> extensionToMime;
	 /**
	  * Kept in insertion order. Its entries do not have to appear as values in extensionToMime,
	  * and the map's values do not have to appear here: "video/x-ms-asf" is listed but no
	  * extension maps to it.
	  */
	 private ArrayList<String> mimeTypes;

	 public MimeTypes() {
	     extensionToMime = new HashMap<String, String>();
	     mimeTypes = new ArrayList<String>();
	     populateTables();
	 }

	 private void populateTables() {
		     // Clearing first means a repeated call refills the table instead of adding duplicate
		     // entries to the list.
		     mimeTypes.clear();
	
	         mimeTypes.add("video/rmvb");
	         mimeTypes.add("video/mpeg");
	         mimeTypes.add("video/quicktime");
	         mimeTypes.add("video/x-la-asf");
	         mimeTypes.add("video/x-ms-asf");
	         mimeTypes.add("video/x-msvideo");
	         mimeTypes.add("video/x-sgi-movie");
	         mimeTypes.add("video/mp4");
	         mimeTypes.add("application/vnd.rn-realmedia");
	         mimeTypes.add("application/x-shockwave-flash");   
	         mimeTypes.add("video/x-flv");
	         mimeTypes.add("video/3gpp");
	         mimeTypes.add("video/x-pn-realvideo");
	         mimeTypes.add("video/x-matroska");
	         mimeTypes.add("video/x-ms-wmv");
	         mimeTypes.add("application/octet-stream");
	         mimeTypes.add("audio/x-pn-realaudio");   

	         extensionToMime.clear();

	         extensionToMime.put(".flv", "video/x-flv");
	         // Several extensions share one type. ".mpeg4", ".mpeg2" and ".f4v" all map to
	         // "video/mpeg".
	         extensionToMime.put(".mpeg4", "video/mpeg");
	         extensionToMime.put(".mpeg2", "video/mpeg");
	         extensionToMime.put(".3gp", "video/3gpp");

	         extensionToMime.put(".rm", "video/x-pn-realvideo");
	         extensionToMime.put(".rmvb", "video/rmvb");
	         extensionToMime.put(".mkv", "video/x-matroska");
	         extensionToMime.put(".wmv", "video/x-ms-wmv");     
	         
	         extensionToMime.put(".avi", "video/x-msvideo");
	      
	         extensionToMime.put(".swf", "application/x-shockwave-flash");                
	         extensionToMime.put(".zip", "application/x-zip-compressed");         
	         extensionToMime.put(".umd", "*/*");
	         extensionToMime.put(".epub", "*/*");
	         
	         extensionToMime.put(".f4v", "video/mpeg");
	 }

}
