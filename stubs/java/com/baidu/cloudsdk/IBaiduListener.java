// Stand-in for the Baidu Cloud SDK social share (com.baidu.cloudsdk), which no Maven registry serves.
// Method names are the SDK's short ones, as the app calls them.
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IBaiduListener {

    /**
     * Completed, with no data.
     */
    void a();

    /**
     * Completed, with the answer as an object.
     */
    void a(JSONObject data);

    /**
     * Completed, with the answer as an array.
     */
    void a(JSONArray data);

    /**
     * Cancelled by the user.
     */
    void b();

    /**
     * Failed.
     */
    void a(BaiduException e);
}
