/*
 * Parses the tips response body with Gson into a GetTipsResponse. When debug logging is on and a
 * named file exists on external storage, it reads that file instead of the HTTP entity. Gson
 * failures are rethrown as JSONException or IOException, and a result without cfg.tipsCfg is
 * treated as an error. On success the parsed tips are only logged, and an empty operation list is
 * returned.
 */
package com.baidu.netdisk.play.io.model;

import android.content.ContentProviderOperation;
import android.os.Environment;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * 请求tips文案结果解析类
 * 
 * 
 */
public class GetTipsParser implements IApiResultParseable<ArrayList<ContentProviderOperation>> {

    private static final String TAG = "GetTipsParser";
    private static final String DEBUG_DATA = "netdiskdebugset_tips.json";
    private static final File DEBUG_FILE = new File(Environment.getExternalStorageDirectory(),
            DEBUG_DATA);

    @Override
    public ArrayList<ContentProviderOperation> parse(HttpResponse httpResponse) throws JSONException, IOException {
                
		boolean isReadDebugData = Logger.isDebug() && DEBUG_FILE.exists();
		Logger.debug(TAG, "isReadDebugData:" + isReadDebugData);
		GetTipsResponse tips = null;
		InputStream is = null;
		try {
			if (isReadDebugData) {
				is = new FileInputStream(DEBUG_FILE);
			} else {
				is = httpResponse.getEntity().getContent();
			}
			Gson gson = new Gson();
			// The body is decoded as UTF-8 regardless of any charset the HTTP response declares.
			tips = gson.fromJson(new InputStreamReader(is, "UTF-8"),
							GetTipsResponse.class);
		} catch (JsonSyntaxException e) {
			// JsonSyntaxException is caught ahead of its superclass JsonParseException. Both, plus
			// IllegalArgumentException, surface as JSONException to fit the method's declared
			// throws.
			throw new JSONException(e.getMessage());
		} catch (JsonIOException e) {
			throw new IOException(e.getMessage());
		} catch (JsonParseException e) {
			throw new JSONException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new JSONException(e.getMessage());
		} finally {
			// Only the debug file stream is closed here, and a failure while closing is ignored.
			if (is != null && isReadDebugData)
				try {
					is.close();
				} catch (IOException e) {
				}
		}

		// A missing response, cfg or tipsCfg all end in the same JSONException.
		if (tips != null && tips.cfg != null && tips.cfg.tipsCfg != null) {
			Logger.debug(TAG, "tips:" + tips);
		} else {
			throw new JSONException("GetTipsParser JsonParser is null.");
		}
        
        return new ArrayList<ContentProviderOperation>(0);
    }

}
