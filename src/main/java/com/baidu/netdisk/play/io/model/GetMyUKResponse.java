/*
 * Response holding the user's uk string and an integer type; toString shows both for logging.
 */
package com.baidu.netdisk.play.io.model;

import com.baidu.netdisk.kernel.net.BaseResponse;

public class GetMyUKResponse extends BaseResponse {
    private static final String TAG = "GetMyUKResponse";
    public int type;
    public String uk;

    @Override
    public String toString() {
        return "GetMyUKResponse [type=" + type + ", uk=" + uk + "]";
    }

}
